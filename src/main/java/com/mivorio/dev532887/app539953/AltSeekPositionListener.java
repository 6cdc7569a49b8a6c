/*
 * Lets the user scrub playback in Audio99610 with its seek bar, seeking the service and updating
 * the elapsed-time label.
 */
package com.mivorio.dev532887.app539953;

import android.widget.SeekBar;

final class AltSeekPositionListener implements SeekBar.OnSeekBarChangeListener {
    final Audio99610 audio;

    AltSeekPositionListener(Audio99610 activity) {
        audio = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user act, so progress set from code never seeks; nothing happens while
        // no audio service is attached.
        if (fromUser && audio.audioService != null) {
            // Seeks only when the service is playing this screen's playlist, but the label follows
            // the thumb either way.
            if (audio.isServicePlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setElapsedTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
