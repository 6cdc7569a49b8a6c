/*
 * Scrolls the track-info view back to the vertical offset saved in Audio99609, with horizontal
 * offset 0.
 */
package com.mivorio.dev532887.app539953;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
    final Audio99609 audio;
    final ScrollView view;

    ScrollRunnable2(Audio99609 activity, ScrollView scrollView) {
        audio = activity;
        view = scrollView;
    }

    @Override
    public final void run() {
        view.scrollTo(0, audio.infoScrollY);
    }
}
