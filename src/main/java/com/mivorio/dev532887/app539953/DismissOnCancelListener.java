package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DismissOnCancelListener implements android.content.DialogInterface.OnCancelListener {

    final Audio99601 activity;

    DismissOnCancelListener(Audio99601 audio99601) {
        activity = audio99601;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        activity.infoDialogShown = false;
    }
}
