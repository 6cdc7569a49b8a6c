/*
 * Applies playlist-manager broadcasts to the owner's screen and audio service. A loaded or
 * expanded playlist is taken from the manager's static current playlist and given the owner's
 * repeat mode and play order. It then goes to the owner's views and service, and the service is
 * restarted on it when it was waiting. A failed load leads to expansion, and an expansion error
 * only hides the refresh indicator.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// playlist manager
//
public class Audio99610$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio99610 owner;
	
	public Audio99610$PlaylistManagerReceiver(Audio99610 owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();
		
		if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
		{
			// Computed before owner.playlist is replaced, so the match is against the previous
			// playlist. It is true when the service has no playlist or holds the one being
			// replaced.
			boolean playerWaitingOnPlaylist = owner.audioService != null && (owner.audioService.getPlaylist() == null || owner.audioService.getPlaylist().matches(owner.playlist));
			// Read before the swap and applied to the new playlist, so the user's repeat and order
			// choices carry over the replacement.
			final RepeatMode repeatMode = owner.getRepeatMode();
			final PlayOrder playOrder = owner.getPlayOrder();
			final Playlist playlist = Audio99610_PlaylistManager.getCurrentPlaylist();
	        if(playlist != null)
	        {
	        	owner.playlist = playlist;
	        	owner.playlist.setRepeatMode(repeatMode);
	        	owner.playlist.setPlayOrder(playOrder);
	        	owner.updateServicePlaylist(owner.playlist);
				owner.updateListAdapter(owner.getListView());
				owner.updateModeIndicators();
				// Only the loaded case saves on the owner side; the expanded case below does not
				// call savePlaylist.
				owner.savePlaylist();
				if(playerWaitingOnPlaylist) 
				{
					// attach new playlist to audio service and start over
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.syncPlaylist();
				}
				
				owner.updateSeekBar();
				if(owner.audioService != null && owner.isServicePlayingPlaylist() && owner.audioService.getPlaybackState() == PlayerState.Paused) 
				{
					owner.startProgress();
				}
				owner.refreshCache();
	        }
		}
		else if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) 
		{
			// A playlist that was not loaded, whether missing, stale or unreadable, is rebuilt by
			// asking the owner to expand it.
			owner.expandPlaylist();
		}
		else if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) 
		{
			boolean playerWaitingOnPlaylist = owner.audioService != null && (owner.audioService.getPlaylist() == null || owner.audioService.getPlaylist().matches(owner.playlist));
			final RepeatMode repeatMode = owner.getRepeatMode();
			final PlayOrder playOrder = owner.getPlayOrder();
			final Playlist playlist = Audio99610_PlaylistManager.getCurrentPlaylist();
	        if(playlist != null)
	        {
	        	owner.playlist = playlist;
	        	owner.playlist.setRepeatMode(repeatMode);
	        	owner.playlist.setPlayOrder(playOrder);
	        	
	        	owner.updateServicePlaylist(owner.playlist);
				owner.updateListAdapter(owner.getListView());
				owner.updateModeIndicators();
				if(playerWaitingOnPlaylist) 
				{
					// attach new playlist to audio service and start over
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.syncPlaylist();
				}
				owner.refreshCache();
	        }
			
	        // Runs whether or not a playlist was found, so the refresh indicator never stays up
	        // after an expansion broadcast.
	        owner.hideRefreshProgress();
		}
		else if("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) 
		{
		}
		else if("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.ERROR".equals(action)) 
		{
			final String statusString = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");
			if(statusString != null) 
			{
				// The text must be a PlaylistStatus name, or valueOf throws. Only ERROR_EXPANDING
				// changes the screen; other failure statuses are ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				switch (status) 
				{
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
