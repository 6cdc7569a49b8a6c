/*
 * Turns seek-bar drags in Audio99604 into seeks on the playback service and updates the
 * elapsed-time text; the start and stop of tracking do nothing.
 */
package com.mivorio.dev532887.app539953;

import android.widget.SeekBar;

final class AltSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio99604 activity;

    AltSeekBarListener(Audio99604 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Changes made in code, such as the updater's setProgress calls, arrive with fromTouch
        // false and are ignored, so they never seek.
        if (fromTouch && this.activity.audioService != null) {
            // When isServicePlayingPlaylist is false no seek is made, but the time text still
            // follows the thumb.
            if (activity.isServicePlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            // Update the time display
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // User started dragging the thumb
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // User stopped dragging the thumb
    }
}
