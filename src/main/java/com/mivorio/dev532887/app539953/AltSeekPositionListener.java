package com.mivorio.dev532887.app539953;

import android.widget.SeekBar;

final class AltSeekPositionListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final Audio99610 audio;

    AltSeekPositionListener(Audio99610 activity) {
        audio = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (flag && audio.audioService != null) {
            if (audio.isServicePlayingPlaylist()) {
                audio.audioService.seekTo(i);
            }
            audio.setElapsedTimeText(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
