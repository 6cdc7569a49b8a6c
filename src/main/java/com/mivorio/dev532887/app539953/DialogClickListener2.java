/*
 * Clears Audio99609's info-dialog-shown flag when any button of its dialog is clicked.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {
    final Audio99609 audio;

    DialogClickListener2(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.infoDialogShown = false;
    }
}
