package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DialogClickListener2 implements android.content.DialogInterface.OnClickListener {
    final AudioActivity2 audio;

    DialogClickListener2(AudioActivity2 activity) {
        audio = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        audio.infoDialogShown = false;
    }
}
