/*
 * Copies the service's playback position to Audio99609's seek bar and time label, and posts itself
 * again one second later while playing.
 */
package com.mivorio.dev532887.app539953;

final class ProgressUpdater implements Runnable {
    final Audio99609 audio;

    ProgressUpdater(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getCurrentPosition();
                // A position of -1 means none is known; the bar still receives it, and the label
                // shows 0:00.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setPositionText(TimeFormatter.format(position));
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setPositionText("0:00");
                }
                // Reposting through the seek bar keeps each update on the UI thread; once playback
                // stops the chain ends and has to be started again from elsewhere.
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            }
        }
    }
}
