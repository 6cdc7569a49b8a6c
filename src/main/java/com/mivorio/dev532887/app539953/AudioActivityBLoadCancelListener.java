/*
 * Cancelling the dialog marks track info as no longer shown by clearing Audio99608's
 * showingTrackInfo flag.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class AudioActivityBLoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio99608 audio;

    AudioActivityBLoadCancelListener(Audio99608 that) {
        audio = that;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
