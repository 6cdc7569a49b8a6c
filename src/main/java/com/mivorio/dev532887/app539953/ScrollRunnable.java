/*
 * Restores a ScrollView's vertical position from the Audio99603 trackInfoScrollY field and sets
 * the horizontal position to zero.
 */
package com.mivorio.dev532887.app539953;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Audio99603 activity;
    final ScrollView scrollView;

    ScrollRunnable(Audio99603 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
