/*
 * Applies the playlist manager's results to the activity. After a load or an expansion, it takes
 * the shared current playlist, keeps the activity's repeat and play-order settings, rebinds the
 * list and refreshes the cache. If the audio service has no playlist or the same one, the new
 * playlist is also pushed to the service. A playlist that failed to load leads to an expansion
 * request, and both a finished expansion and an expansion error hide the progress indicator.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99607$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio99607 activity;

	public Audio99607$PlaylistManagerReceiver(Audio99607 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		
		if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			
			// This must be worked out before activity.playlist is replaced, because matches
			// compares the service's playlist with the old one.
			boolean isCurrent = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			
			// The activity's modes are read before the swap, so the user's settings override
			// whatever the loaded playlist carried.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist pl = Audio99607_PlaylistManager.getCurrentPlaylist();
			if (pl != null) {
				
				activity.playlist = pl;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
		
				Audio99607.applyLoadedPlaylist(activity, activity.playlist);
				activity.bindListAdapter(activity.getListView());
								
				Audio99607.updateModeIndicators(activity);
				
    			// Only the load path saves from here. The expanded path relies on the manager's
    			// own save-after-expanding option.
    			activity.savePlaylist();
				
				if (isCurrent) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.syncPlaylist();
				}
	
				activity.refreshSeekBar();
				// A paused playlist gets its blinking time indicator back after the list is
				// rebuilt.
				if (activity.audioService != null && activity.isPlayingCurrentPlaylist() && activity.audioService.getPlaybackState() == PlayerState.Paused) {
					Audio99607.startTimeBlink(activity);
				}
				
				activity.refreshCache();
			}
		} else if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A missing, stale or unreadable playlist is rebuilt from resources instead.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

			boolean isCurrent = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));

			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist pl = Audio99607_PlaylistManager.getCurrentPlaylist();
			if (pl != null) {
				
				activity.playlist = pl;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
		
				Audio99607.applyLoadedPlaylist(activity, activity.playlist);
				activity.bindListAdapter(activity.getListView());
	
				Audio99607.updateModeIndicators(activity);

				if (isCurrent) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.syncPlaylist();
				}
				
				activity.refreshCache();
			}
			
			// The progress indicator is hidden even when no shared playlist was available.
			activity.hideProgressAction();
			
		} else if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusName = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// ERROR_EXPANDING is the only status acted on, since it ends the progress
				// indicator that expansion started. Every other error status is ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
					case ERROR_EXPANDING: 
						activity.hideProgressAction();
						break;
				}
			}
		}
	}
}
