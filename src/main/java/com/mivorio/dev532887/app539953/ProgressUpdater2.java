/*
 * Moves the seek bar and time label to the service's playback position and posts itself again one
 * second later while the service is still playing.
 */
package com.mivorio.dev532887.app539953;

final class ProgressUpdater2 implements Runnable {
	final Audio99601 owner;
	
	ProgressUpdater2(Audio99601 owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.audioService != null) {
			if (owner.seekBar != null) {
				int time = owner.audioService.getCurrentPosition();
				
				// A position of -1 shows the label "0:00" instead of a formatted time.
				if (time == -1) {
					owner.seekBar.setProgress(time);
					owner.setTimeText("0:00");
				} else {
					owner.seekBar.setProgress(time);
					owner.setTimeText(TimeFormatter.format(time));
				}
				
				// The loop stops by itself once playback stops, because it is only rescheduled
				// while isPlaying is true.
				if (owner.audioService.isPlaying())
					owner.seekBar.postDelayed(owner.progressUpdater, 1000);
			}
		}
	}
}
