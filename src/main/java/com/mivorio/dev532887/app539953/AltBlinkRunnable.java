/*
 * Makes the Audio99604 current-time view blink: each run applies the activity's blinkVisible flag
 * to the view, then flips the flag.
 */
package com.mivorio.dev532887.app539953;

import android.view.View;

final class AltBlinkRunnable implements Runnable {
    final Audio99604 activity;

    AltBlinkRunnable(Audio99604 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.timeCurrentView != null) {
            if (activity.blinkVisible) {
                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // When the view is null this is skipped, so the phase carries on unchanged once a view
            // exists.
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
