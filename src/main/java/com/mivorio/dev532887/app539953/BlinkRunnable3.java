package com.mivorio.dev532887.app539953;

final class BlinkRunnable3 implements Runnable {
    final Audio99609 audio;

    BlinkRunnable3(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void run() {
        boolean flag = true;
        if (audio.blinkView != null) {
            if (audio.blinkShowNext) {
                audio.blinkView.setVisibility(0);
            } else {
                audio.blinkView.setVisibility(4);
            }
            if (audio.blinkShowNext) {
                flag = false;
            }
            audio.blinkShowNext = flag;
        }
    }
}
