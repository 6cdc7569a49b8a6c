/*
 * Updates Audio99602's seek bar and elapsed time from the audio service's current position. It
 * reposts the activity's progressUpdater every 1000 ms while playback continues, so the loop stops
 * on its own once the service stops playing. It does nothing without a service or a seek bar.
 */
package com.mivorio.dev532887.app539953;

final class ProgressUpdateRunnable implements Runnable {

    final Audio99602 activity;

    ProgressUpdateRunnable(Audio99602 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getCurrentPosition();
                // A position of -1 is shown as 0:00 instead of being formatted.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(TimeFormatter.format(position));
                } else
                {
                    activity.seekBar.setProgress(position);
                    activity.setTimeText("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                }
            }
        }
    }
}
