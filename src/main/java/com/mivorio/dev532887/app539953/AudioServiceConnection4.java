/*
 * Binds the player screen to AudioService. On connect it stores the service, refreshes controls,
 * and works out which playlist to use: an empty service playlist takes the screen's playlist, and
 * a matching one replaces the screen's copy. On disconnect it only clears the bound flag.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {
	final Audio99601 owner;

	AudioServiceConnection4(Audio99601 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder iBinder) {
		owner.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
		owner.audioServiceBound = true;
		
		owner.updatePlayerControls();
		
		// A paused track restarts the progress updater so the seek bar shows the paused position.
		if (owner.audioService.getPlaybackState() == PlayerState.Paused) {
			owner.startProgress();
		}
		
		if (owner.playlist != null && owner.audioService != null) {
			Playlist servicePlaylist = owner.audioService.getPlaylist();
			// With no playlist in the service, or an empty one, the screen's playlist is pushed in
			// and the service is resumed.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				owner.audioService.setPlaylist(owner.playlist);
				owner.audioService.syncPlaylist();
				owner.audioService.setSuspended(false);
			} else if (owner.playlist.matches(servicePlaylist)) {
				owner.playlist = servicePlaylist;
				owner.audioService.syncPlaylist();
				owner.audioService.setSuspended(false);
				owner.refreshCache();
				PlaylistAdapter adapter = (PlaylistAdapter) owner.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			owner.refreshCache();
			// The flag is cleared after the first call, so auto-play of the first track happens at
			// most once for each load.
			if (owner.needsInitialLoad) {
				Audio99601.playFirstTrackIfAutoPlay(owner);
				owner.needsInitialLoad = false;
			}
		}
		owner.updateModeIndicators();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		owner.audioServiceBound = false;
	}
}
