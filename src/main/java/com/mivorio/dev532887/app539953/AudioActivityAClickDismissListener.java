/*
 * A click on the dialog clears Audio99607's showingTrackInfo flag; the which argument is ignored,
 * so every button does the same.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class AudioActivityAClickDismissListener implements DialogInterface.OnClickListener {
    final Audio99607 audio;

    AudioActivityAClickDismissListener(Audio99607 that) {
        audio = that;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
