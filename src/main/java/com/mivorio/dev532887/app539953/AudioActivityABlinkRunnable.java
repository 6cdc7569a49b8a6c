/*
 * Each run toggles the current-time view of Audio99607 between visible and invisible, using the
 * activity's blinkVisible flag as shared state.
 */
package com.mivorio.dev532887.app539953;

import android.view.View;

final class AudioActivityABlinkRunnable implements Runnable {
    final Audio99607 audio;

    AudioActivityABlinkRunnable(Audio99607 that) {
        audio = that;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            // The flag is applied before it is flipped, so the next run shows the opposite state;
            // a null view leaves the flag unchanged.
            if (audio.blinkVisible) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
