/*
 * Applies playlist manager results to its owner. A loaded or expanded playlist replaces the
 * owner's, keeps the owner's repeat mode and play order, and is pushed to the audio service when
 * the service has no playlist or one matching the old one; a loaded playlist is also saved. A
 * not-loaded result starts an expansion, and an ERROR_EXPANDING error or any expanded result hides
 * the refresh progress.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99609$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio99609 owner;

	public Audio99609$PlaylistManagerReceiver(Audio99609 audio) {
		owner = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev532887.app539953.Audio99609.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is computed before owner.playlist is replaced, because matches has to compare
			// the service's playlist with the old one.
			boolean setPlaylistOnAudioService = owner.audioService != null
					&& (owner.audioService.getPlaylist() == null
					|| owner.audioService.getPlaylist().matches(owner.playlist));

			// Save repeat mode
			RepeatMode originalRepeatMode = owner.getRepeatMode();

			// Save play order
			PlayOrder originalPlayOrder = owner.getPlayOrder();

			// Copy the loaded playlist if it is there
			Playlist playlist = Audio99609_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				owner.playlist = playlist;
				owner.playlist.setRepeatMode(originalRepeatMode);
				owner.playlist.setPlayOrder(originalPlayOrder);
				owner.updateServicePlaylist(owner.playlist);
				owner.updateListAdapter(owner.getListView());
				owner.updateModeIndicators();

				owner.savePlaylist();

				if (setPlaylistOnAudioService) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.syncPlaylist();
				}

				owner.updateControls();

				if (owner.audioService != null && owner.isServicePlayingPlaylist() && owner.audioService.getPlaybackState() == PlayerState.Paused) {
					owner.startProgress();
				}
				owner.refreshCache();
			}
		} else if ("com.mivorio.dev532887.app539953.Audio99609.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {

			// Whatever reason the status extra carries, a playlist that could not be loaded is
			// rebuilt through expansion.
			owner.expandPlaylist();

        } else if ("com.mivorio.dev532887.app539953.Audio99609.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean setPlaylistOnAudioService = owner.audioService != null
					&& (owner.audioService.getPlaylist() == null
					|| owner.audioService.getPlaylist().matches(owner.playlist));

			// Save repeat mode
			RepeatMode originalRepeatMode = owner.getRepeatMode();

			// Save play order
			PlayOrder originalPlayOrder = owner.getPlayOrder();

			// Copy the expanded playlist if it is there
			Playlist playlist = Audio99609_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				owner.playlist = playlist;
				owner.playlist.setRepeatMode(originalRepeatMode);
				owner.playlist.setPlayOrder(originalPlayOrder);
				owner.updateServicePlaylist(owner.playlist);
				owner.updateListAdapter(owner.getListView());
				owner.updateModeIndicators();

				if (setPlaylistOnAudioService) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.syncPlaylist();
				}

				owner.refreshCache();
			}
			// Runs even when no expanded playlist is available, so the refresh indicator is hidden
			// after every EXPANDED broadcast.
			owner.hideRefreshProgress();
		} else if ("com.mivorio.dev532887.app539953.Audio99609.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to update after saving
		} else if ("com.mivorio.dev532887.app539953.Audio99609.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");

			if (statusName != null) {
				// An unknown status name makes valueOf throw; only ERROR_EXPANDING is acted on,
				// and the other error statuses leave the screen unchanged.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);

				switch (status) {
					case ERROR_EXPANDING:
						owner.hideRefreshProgress();
						break;
					default:
						break;
				}

			}
		}
	}
}
