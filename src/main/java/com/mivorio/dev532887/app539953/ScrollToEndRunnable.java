/*
 * Scrolls the given ScrollView to the activity's saved vertical offset scrollPosition, with the
 * horizontal offset fixed at 0.
 */
package com.mivorio.dev532887.app539953;

import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable {

    final Audio99601 activity;
    final ScrollView scrollView;

    ScrollToEndRunnable(Audio99601 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, activity.scrollPosition);
    }
}
