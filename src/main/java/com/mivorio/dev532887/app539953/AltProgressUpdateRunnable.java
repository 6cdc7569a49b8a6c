/*
 * Copies the playback service's position onto the Audio99604 seek bar and elapsed-time text. While
 * playback continues, it reschedules itself through the activity's seekBarUpdater.
 */
package com.mivorio.dev532887.app539953;

final class AltProgressUpdateRunnable implements Runnable {
    final Audio99604 activity;

    AltProgressUpdateRunnable(Audio99604 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int currentPosition = this.activity.audioService.getCurrentPosition();
                // A position of -1 is shown as 0:00 instead of being formatted.
                if (currentPosition != -1) {
                    this.activity.seekBar.setProgress(currentPosition);
                    // Update time display
                    this.activity.setCurrentTime(TimeFormatter.format(currentPosition));
                } else {
                    this.activity.seekBar.setProgress(currentPosition);
                    this.activity.setCurrentTime("0:00");
                }
                // Keep updating once a second while playing
                if (this.activity.audioService.isPlaying()) {
                    // Posting on the seek bar runs seekBarUpdater again about a second later. Once
                    // isPlaying is false no post is made, so the loop stops until something posts
                    // it again.
                    this.activity.seekBar.postDelayed(this.activity.seekBarUpdater, 1000);
                }
            }
        }
    }
}
