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
                int i = audio.audioService.getCurrentPosition();
                if (i != -1) {
                    audio.seekBar.setProgress(i);
                    audio.setPositionText(TimeFormatter.format(i));
                } else {
                    audio.seekBar.setProgress(i);
                    audio.setPositionText("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            }
        }
    }
}
