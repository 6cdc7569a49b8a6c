/*
 * Scrolls the given ScrollView to x 0 and to Audio99607's trackInfoScrollY, which is read at run
 * time and not when the runnable is built.
 */
package com.mivorio.dev532887.app539953;

import android.widget.ScrollView;

final class AudioActivityAScrollToRunnable implements Runnable {
    final Audio99607 audio;
    final ScrollView scrollView;

    AudioActivityAScrollToRunnable(Audio99607 that, ScrollView view) {
        audio = that;
        scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
