/*
 * Clears Audio99609's info-dialog-shown flag when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio99609 audio;

    DialogCancelListener2(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.infoDialogShown = false;
    }
}
