/*
 * Cancelling the dialog marks track info as no longer shown by clearing Audio99607's
 * showingTrackInfo flag.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class AudioActivityALoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio99607 audio;

    AudioActivityALoadCancelListener(Audio99607 that) {
        audio = that;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
