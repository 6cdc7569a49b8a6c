package com.mivorio.dev532887.app539953;

final class ProgressUpdateRunnable implements Runnable {

    final Audio99602 activity;

    ProgressUpdateRunnable(Audio99602 audio99602) {
        activity = audio99602;
    }

    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int i = activity.audioService.getCurrentPosition();
                if (i != -1) {
                    activity.seekBar.setProgress(i);
                    activity.setTimeText(TimeFormatter.format(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setTimeText("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                }
            }
        }
    }
}
