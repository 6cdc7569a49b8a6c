/*
 * A click on the dialog clears Audio99608's showingTrackInfo flag; which is ignored, so every
 * button does the same.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class AudioActivityBClickDismissListener implements DialogInterface.OnClickListener {
    final Audio99608 audio;

    AudioActivityBClickDismissListener(Audio99608 that) {
        audio = that;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
