/*
 * Handles seek bar drags: only user changes act, seeking the service and updating the time label.
 */
package com.mivorio.dev532887.app539953;

import android.widget.SeekBar;

final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
	final Audio99601 owner;

	SeekBarListener3(Audio99601 owner) {
		this.owner = owner;
	}
	
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The service seeks only when it is playing this screen's playlist, but the label follows
		// the drag either way.
		if (fromUser && owner.audioService != null) {
			if (owner.isServicePlayingPlaylist())
				owner.audioService.seekTo(progress);
			
			owner.setTimeText(TimeFormatter.format(progress));
		}
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
