/*
 * Updates the player screen from audio service broadcasts, but only while the service is playing
 * this screen's playlist. Playback state changes drive the play/pause buttons, the progress
 * indicator, the seek bar and the list. Position and now-playing broadcasts update the time and
 * title, and an error broadcast replaces the title with its message.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio99603$AudioServiceReceiver extends BroadcastReceiver {

		final Audio99603 activity;
	
		public Audio99603$AudioServiceReceiver(Audio99603 activity) {
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();

		        if (!activity.isServicePlayingPlaylist())
		        	// The service isn't playing this playlist so don't do anything
		        	return;
		        
		        if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) {

		        	String stateName = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");
		        	
		        	// The STATE extra must name a PlayerState constant; valueOf rejects a null or
		        	// unknown name.
		        	switch (PlayerState.valueOf(stateName)) {
			        	// Preparing resets the seek bar and time to zero and shows the playing
			        	// buttons before any position update arrives.
			        	case Preparing:
			        			        		
			        		if (activity.audioService != null)
			        			activity.setTrackTitle(activity.audioService.getNowPlayingText());
			        		activity.updatePlayPauseButtons(true);
			        		
			        		activity.stopProgress();
			        		
			        		if (activity.seekBar != null)
			        			activity.seekBar.setProgress(0);
			        		activity.setCurrentTime("0:00");
			        		
			        		break;
			        		
			        	case Playing:
			      

							activity.updateSeekBar();
			        		activity.updatePlayPauseButtons(true);
			        		activity.stopProgress();
			        		
			        		break;
			        		
			        	// Paused is the only state that calls startProgress; Preparing, Playing
			        	// and Stopped all call stopProgress.
			        	case Paused:
			        		
			        		activity.updatePlayPauseButtons(false);
			        		activity.startProgress();
			        		
			        		break;
			        		
			        	case Stopped:
			        		
			        		activity.resetSeekBar();
			        		// Show the correct button before updating the controls
			        		activity.updatePlayPauseButtons(false);			        		
			        		activity.stopProgress();
			        		
			        	    // Only clear the title if not displaying 'No tracks found' already.
							if (activity.statusText != null &&
									!activity.statusText.equals(activity.getString(R.string.no_track)))
								activity.setTrackTitle("");
							break;
							
						default:
							break;
			        }
		        	
		        	// The list is refreshed after every state broadcast, including states the
		        	// switch ignores.
		        	BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			        	if (adapter != null) {
			        		adapter.notifyDataSetChanged();
						}
		        }
		        else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) {

					if (activity.seekBar != null) {
						// A missing position defaults to 0; the same value sets the seek bar and
						// the formatted time.
						int position = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
						
						activity.seekBar.setProgress(position);
						
		            	activity.setCurrentTime(TimeFormatter.format(position));		            	
					}
		        }
				else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

					String title = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");

					// Example: a non-empty title that arrives while the service is Stopped and the
					// status text is not the no-track string becomes an empty string. An empty or
					// missing title shows the no-track string instead.
					if (title != null && title.length() != 0) {
						
						if (activity.audioService != null
								&& activity.audioService.getPlaybackState() == PlayerState.Stopped
								&& activity.statusText != null
								&& !activity.statusText.equals(activity.getString(R.string.no_track)))
							// We're stopped and not displaying 'No tracks found' so clear the title
							title = "";
						
						activity.setTrackTitle(title);
					}
					else {
						title = activity.getString(R.string.no_track);
						activity.setTrackTitle(title);
					}
					
				}
				else if ("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) {

					// Do nothing
					
				}
				else if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) {
					
					// Retrieve the error message if supplied
					String errorMessage = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
					
					// An error broadcast without a message leaves the title unchanged.
					if (errorMessage != null) {
						activity.setTrackTitle(errorMessage);
					}					
				}
			}
	}
