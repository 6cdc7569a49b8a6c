/*
 * Scrolls the given ScrollView to Audio99602's saved vertical offset scrollPosition, with the
 * horizontal offset fixed at 0.
 */
package com.mivorio.dev532887.app539953;

import android.widget.ScrollView;

final class ScrollToEndRunnable2 implements Runnable {

    final Audio99602 activity;
    final ScrollView scrollView;

    ScrollToEndRunnable2(Audio99602 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, activity.scrollPosition);
    }
}
