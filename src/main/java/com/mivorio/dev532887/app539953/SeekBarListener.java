package com.mivorio.dev532887.app539953;

import android.widget.SeekBar;

final class SeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    final Audio99602 activity;

    SeekBarListener(Audio99602 audio99602) {
        activity = audio99602;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (flag && activity.audioService != null) {
            if (activity.isServicePlayingPlaylist()) {
                activity.audioService.seekTo(i);
            }
            activity.setTimeText(TimeFormatter.format(i));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
