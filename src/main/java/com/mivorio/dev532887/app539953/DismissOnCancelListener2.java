package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DismissOnCancelListener2 implements android.content.DialogInterface.OnCancelListener {

    final Audio99602 activity;

    DismissOnCancelListener2(Audio99602 audio99602) {
        activity = audio99602;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        activity.infoDialogShown = false;
    }
}
