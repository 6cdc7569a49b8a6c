/*
 * Applies playlist manager results to the activity. For a loaded or expanded playlist, it reads
 * the static current playlist, reapplies the activity's repeat and order modes, and refreshes the
 * list and mode indicators. The playlist is pushed to the audio service when the service holds
 * none or a matching one. A not-loaded result starts an expansion, so a failed load falls back to
 * rebuilding. The end of an expansion, or an ERROR_EXPANDING error, hides the refresh progress.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99603$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio99603 activity;
	
	public Audio99603$PlaylistManagerReceiver(Audio99603 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
        String action = intent.getAction();

        if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        	
        	// Computed before activity.playlist is replaced, so the match is tested against the
        	// previous playlist. If the service held the old one, it is then given the new one.
        	boolean servicePlayingTheSamePlaylist = activity.audioService != null &&
        			(activity.audioService.getPlaylist() == null ||
        			activity.audioService.getPlaylist().matches(activity.playlist)); 
        	
    		// Read from the activity before the swap and written onto the new playlist, so the
    		// user's modes survive a reload.
    		RepeatMode repeatMode = activity.getRepeatMode();
    		
    		PlayOrder playlistMode = activity.getPlaylistMode();

    		// Read the new playlist that PlaylistManager has loaded
    		Playlist playlist = Audio99603_PlaylistManager.getCurrentPlaylist();
    		
        	if (playlist != null) {
        		
        		// Keep a local reference
        		activity.playlist = playlist;
        		
    			activity.playlist.setRepeatMode(repeatMode);
    			
    			activity.playlist.setPlayOrder(playlistMode);    			
        		
        		activity.updateServicePlaylist(activity.playlist);
        		
    			activity.updateListAdapter(activity.getListView());
        		
        		activity.updateModeIndicators();
        		
	    		// Only the load path saves here; after expansion, saving relies on the manager's
	    		// save-after-expanding option.
	    		activity.savePlaylist();

        		// Tell the Audio service that it needs to update its playlist and reset state
        		if (servicePlayingTheSamePlaylist) {
	    			activity.audioService.setPlaylist(activity.playlist);
	    			
	    			activity.audioService.syncPlaylist();
        		}
        		
				
	    		activity.updateSeekBar();

				// Progress is shown only when the service is playing this playlist and is paused,
				// matching the Paused handling in the service receiver.
				if (activity.audioService != null
		        		&& activity.isServicePlayingPlaylist()
			    		&& activity.audioService.getPlaybackState() == PlayerState.Paused)
					activity.startProgress();
	    		
				activity.refreshCache();
        	}
        }
        else if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        	        	
        	activity.expandPlaylist();
        }
        else if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        	
        	boolean servicePlayingTheSamePlaylist = activity.audioService != null &&
        			(activity.audioService.getPlaylist() == null ||
        			activity.audioService.getPlaylist().matches(activity.playlist)); 
        	        	
    		RepeatMode repeatMode = activity.getRepeatMode();
    		
    		PlayOrder playlistMode = activity.getPlaylistMode();
    		
        	Playlist playlist = Audio99603_PlaylistManager.getCurrentPlaylist();
        	
            if (playlist != null) {
        		
            	// Keep a local reference
        		activity.playlist = playlist;

    			activity.playlist.setRepeatMode(repeatMode);

    			activity.playlist.setPlayOrder(playlistMode);
    			
        		activity.updateServicePlaylist(activity.playlist);
        		
    			activity.updateListAdapter(activity.getListView());
        		
        		activity.updateModeIndicators();
        		
        		// Tell the Audio service that it needs to update its playlist
        		if (servicePlayingTheSamePlaylist) {
	    			activity.audioService.setPlaylist(activity.playlist);
	    			
	    			activity.audioService.syncPlaylist();
        		}
            	
            	activity.refreshCache();
        	}
        	
        	// Runs even when no current playlist is available.
        	activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        	
        	// Nothing to do
        }
        else if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.ERROR".equals(action)) {

        	String statusName = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");

        	if (statusName != null) {
        		
        		// valueOf throws for a name that is not a PlaylistStatus constant; ERROR_EXPANDING
        		// is the only status with a handler.
        		PlaylistStatus status = PlaylistStatus.valueOf(statusName);
        		
        		switch (status)
	        	{
					case ERROR_EXPANDING:
						
						activity.hideRefreshProgress();
						
						break;
						
					default:
						break;
				}
			}
		}
	}
}
