/*
 * Copies the audio service's playback position into Audio99608's seek bar and time label, then
 * posts the activity's seekUpdater again one second later while playback continues.
 */
package com.mivorio.dev532887.app539953;

final class AudioActivityBProgressUpdater implements Runnable {
    final Audio99608 audio;

    AudioActivityBProgressUpdater(Audio99608 that) {
        audio = that;
    }

    @Override
    public final void run() {
        // Without a bound service nothing is read or posted, so the updates stop here.
        if (audio.audioService == null) {
            return;
        }

        if (audio.seekBar != null) {
            int pos = audio.audioService.getCurrentPosition();
            if (pos != -1) {
                audio.seekBar.setProgress(pos);
                audio.setCurrentTime(TimeFormatter.format(pos));
            } else {
                audio.seekBar.setProgress(pos);
                audio.setCurrentTime("0:00");
            }

            // Once playback has stopped no further update is posted, and the cycle ends until
            // seekUpdater is posted again.
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.seekUpdater, 1000);
            }
        }
    }
}
