/*
 * Mirrors player broadcasts into its owner's screen: state changes update the play and pause
 * buttons, seek bar, position text and track title, position changes move the seek bar, and text
 * or error broadcasts replace the title. Every broadcast is ignored unless the owner reports that
 * the service is playing its playlist.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio99609$AudioServiceReceiver extends BroadcastReceiver {
	final Audio99609 owner;

	public Audio99609$AudioServiceReceiver(Audio99609 audio) {
		owner = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (owner.isServicePlayingPlaylist()) {
			if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) {
				String playerStateName = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");

				// valueOf throws if the STATE extra is missing or names no PlayerState constant,
				// so senders must always include it.
				PlayerState playerState = PlayerState.valueOf(playerStateName);
				switch (playerState) {
					case Preparing:
						if (owner.audioService != null) {
							owner.setTrackTitle(owner.audioService.getNowPlayingText());
						}
						owner.updatePlayPauseButtons(true);
						owner.stopProgress();
						if (owner.seekBar != null) {
							owner.seekBar.setProgress(0);
						}
						owner.setPositionText("0:00");
						break;

					case Stopped:
						owner.resetSeekBar();
						owner.updatePlayPauseButtons(false);
						owner.stopProgress();
						// The title is cleared on stop unless it already shows the no-track text,
						// which is kept.
						if (owner.trackTitle != null && !owner.trackTitle.equals(owner.getString(R.string.no_track))) {
							owner.setTrackTitle("");
						}
						break;

					case Playing:
						owner.updateControls();
						owner.updatePlayPauseButtons(true);
						owner.stopProgress();
						break;

					case Paused:
						owner.updatePlayPauseButtons(false);
						owner.startProgress();
						break;

					default:
						break;
							
				}
				
				// The list adapter is refreshed after every state change, including the states the
				// switch ignores.
				BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			} else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) {
				if (owner.seekBar != null) {
					int seekPosition = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
					owner.seekBar.setProgress(seekPosition);
					owner.setPositionText(TimeFormatter.format(seekPosition));
				}
			} else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				// Get the now playing text.
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");

				// Example: an empty text shows the no-track string; a non-empty text while the
				// service is stopped becomes blank, unless the title currently reads as the
				// no-track string, in which case the text is shown.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = owner.getString(R.string.no_track);
				} else if (owner.audioService != null && owner.audioService.getPlaybackState() == PlayerState.Stopped) {
					if (owner.trackTitle != null && !owner.trackTitle.equals(owner.getString(R.string.no_track))) {
						nowPlayingText = "";
					}
				}

				owner.setTrackTitle(nowPlayingText);
				
			} else if ("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) {
				// Track changes need no handling here
			} else if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					owner.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
