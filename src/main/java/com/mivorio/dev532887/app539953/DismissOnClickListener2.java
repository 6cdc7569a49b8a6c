package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DismissOnClickListener2 implements android.content.DialogInterface.OnClickListener {

    final Audio99602 activity;

    DismissOnClickListener2(Audio99602 audio99602) {
        activity = audio99602;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.infoDialogShown = false;
    }
}
