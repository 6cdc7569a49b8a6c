package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements android.content.DialogInterface.OnCancelListener {

    final Audio99601 activity;

    CancelTaskOnCancelListener(Audio99601 audio99601) {
        activity = audio99601;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        if (activity.infoTask != null) {
            activity.infoTask.cancel(true);
            activity.infoTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
