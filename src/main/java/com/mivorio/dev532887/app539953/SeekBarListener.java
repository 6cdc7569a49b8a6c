/*
 * Seeks Audio99602's audio service when the user drags the seek bar and updates the time text to
 * match. Changes made from code are ignored through fromUser, and a seek is sent only while the
 * service plays this playlist.
 */
package com.mivorio.dev532887.app539953;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio99602 activity;

    SeekBarListener(Audio99602 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isServicePlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            // The time text follows the drag even when no seek is sent.
            activity.setTimeText(TimeFormatter.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
