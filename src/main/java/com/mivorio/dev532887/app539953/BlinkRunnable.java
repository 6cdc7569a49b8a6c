package com.mivorio.dev532887.app539953;

final class BlinkRunnable implements Runnable {

    final Audio99602 activity;

    BlinkRunnable(Audio99602 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(0);
            } else
            {
                activity.blinkView.setVisibility(4);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
