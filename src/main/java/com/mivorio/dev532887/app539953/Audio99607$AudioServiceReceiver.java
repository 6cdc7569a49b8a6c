/*
 * Mirrors audio-player broadcasts onto the activity's controls, but only while the activity is
 * showing the playlist that is playing; otherwise every broadcast is ignored. The action string
 * selects the handler. State changes update the play buttons, seek bar, time blink and status
 * text, then refresh the list. Position updates move the seek bar and time label, and now-playing
 * text and error messages go to the status text.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio99607$AudioServiceReceiver extends BroadcastReceiver {
    final Audio99607 activity;

	public Audio99607$AudioServiceReceiver(Audio99607 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		final String action = intent.getAction();

		if (activity.isPlayingCurrentPlaylist()) {
	        
	        if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) {
				
	    		PlayerState state = PlayerState.valueOf(intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE"));
	
	    		intent.getIntExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
	    		switch (state) {
	
	    			case Stopped: 
	    				Audio99607.resetSeekBar(activity);
	    				activity.updatePlayButtons(false);
	    				Audio99607.stopTimeBlink(activity);
	    				// When playback stops, the status text is cleared unless it already shows
	    				// the no-track message, which is left in place.
	    				if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	        				activity.setStatusText("");
	    				}
	    				break;
	    			case Preparing: 
	    				if (activity.audioService != null) {
	        				activity.setStatusText(activity.audioService.getNowPlayingText());
	    				}
	    				// Buttons show the playing state during preparation, and the seek bar and
	    				// time restart from zero for the new track.
	    				activity.updatePlayButtons(true);
	    				Audio99607.stopTimeBlink(activity);
	    				if (activity.seekBar != null) {
	        				activity.seekBar.setProgress(0);
	    				}
	    				activity.setCurrentTime("0:00");
	    				break;
	    			case Playing: 
	    				activity.refreshSeekBar();
	    				activity.updatePlayButtons(true);
	    				Audio99607.stopTimeBlink(activity);
	    				break;
	    			case Paused: 
	    				activity.updatePlayButtons(false);
	    				// Blinking the time is the paused indicator. Every other state stops it.
	    				Audio99607.startTimeBlink(activity);
	    				break;
	    		}
	            
	            // Refresh the list so it reflects the new player state.
	            BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter(); 
	            // This runs after every state change, so the list can show which row is playing.
	            if (listAdapter != null) { 
	                listAdapter.notifyDataSetChanged();
	            } 
	            
	        } else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) {
	            
	        	if (activity.seekBar != null) {
					// If the extra is missing, the position is 0, which resets the seek bar and
					// the time to the start.
					final int position = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
	        	}
	            
	        } else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	
	        	String nowPlaying = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");
	        	
	        	// Empty text becomes the no-track message. While playback is stopped, non-empty
	        	// text is blanked unless the status currently shows the no-track message.
	        	if (nowPlaying == null || nowPlaying.length() == 0) {
					nowPlaying = activity.getString(R.string.no_track);
	        	} else {
					if (activity.audioService != null && activity.audioService.getPlaybackState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						nowPlaying = "";
					}
	        	}
				activity.setStatusText(nowPlaying);
	            
	        } else if ("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) {
	
	        } else if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) {
	
	        	final String errorMsg = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
	        	// Error broadcasts without a message leave the status text as it is.
	        	if (errorMsg != null) {
					activity.setStatusText(errorMsg);
	        	}
	        }
		}
	}
}
