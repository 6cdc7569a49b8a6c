package com.mivorio.dev532887.app539953;

final class BlinkRunnable implements Runnable {

    final Audio99602 activity;

    BlinkRunnable(Audio99602 audio99602) {
        activity = audio99602;
    }

    public final void run() {
        boolean flag = false;
        if (activity.blinkView != null) {
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(0);
            } else
            {
                activity.blinkView.setVisibility(4);
            }
            Audio99602 audio99602 = activity;
            boolean flag1;
            if (!activity.blinkVisible) {
                flag1 = true;
            } else {
                flag1 = flag;
            }
            audio99602.blinkVisible = flag1;
        }
    }
}
