/*
 * Turns user drags on the seek bar into playback seeks for Audio99608 and shows the dragged
 * position in the time label.
 */
package com.mivorio.dev532887.app539953;

import android.widget.SeekBar;

final class AudioActivityBSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio99608 audio;

    AudioActivityBSeekBarListener(Audio99608 that) {
        audio = that;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar,
                                        int progress, boolean fromUser) {
        // Changes made by code through setProgress arrive with fromUser false and are ignored, so
        // they never seek.
        if (!fromUser || (audio.audioService == null)) {
            return;
        }

        // The service seeks only when the activity's playlist is the one playing; the label
        // updates either way.
        if (audio.isPlayingCurrentPlaylist()) {
            audio.audioService.seekTo(progress);
        }

        audio.setCurrentTime(TimeFormatter.format(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
