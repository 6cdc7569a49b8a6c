/*
 * Shows or hides Audio99609's blink view on each run, flipping between the two.
 */
package com.mivorio.dev532887.app539953;

import android.view.View;

final class BlinkRunnable3 implements Runnable {
    final Audio99609 audio;

    BlinkRunnable3(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void run() {
        if (audio.blinkView != null) {
            if (audio.blinkVisible) {
                audio.blinkView.setVisibility(View.VISIBLE);
            } else {
                audio.blinkView.setVisibility(View.INVISIBLE);
            }
            // The flag flips after it is applied, so the view shows on one run and hides on the
            // next.
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
