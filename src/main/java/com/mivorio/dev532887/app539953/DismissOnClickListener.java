package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DismissOnClickListener implements android.content.DialogInterface.OnClickListener {

    final Audio99601 activity;

    DismissOnClickListener(Audio99601 audio99601) {
        activity = audio99601;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.infoDialogShown = false;
    }
}
