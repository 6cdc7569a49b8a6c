/*
 * Toggles the visibility of the activity's blinkView on each run, and does nothing while blinkView
 * is null.
 */
package com.mivorio.dev532887.app539953;

import android.view.View;

final class BlinkRunnable implements Runnable {

    final Audio99602 activity;

    BlinkRunnable(Audio99602 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(View.VISIBLE);
            } else
            {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }
            // Flipped after being applied, so successive runs alternate visible, invisible,
            // visible; the run does not repost itself.
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
