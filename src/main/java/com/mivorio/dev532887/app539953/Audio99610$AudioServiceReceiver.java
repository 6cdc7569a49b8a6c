/*
 * Reflects the audio service's broadcasts in the owner's screen: the state changes update the
 * play/pause buttons, seek bar, elapsed time and list rows, and other broadcasts carry the seek
 * position, the now-playing text and error messages. Every broadcast is ignored while the owner
 * reports that the service is not playing its playlist.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio99610$AudioServiceReceiver extends BroadcastReceiver 
{
	final Audio99610 owner;

	public Audio99610$AudioServiceReceiver(Audio99610 owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();
		
		if(!owner.isServicePlayingPlaylist()) 
		{
			// the service isn't playing this playlist, so there is nothing to show
			return;
		}

		if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) 
		{
			final String stateString = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");
			// The STATE extra must be present and match a PlayerState name exactly; otherwise
			// valueOf throws before any update.
			final PlayerState state = PlayerState.valueOf(stateString);
			
			switch (state) 
			{
			// Preparing shows the new track text and resets the seek bar and elapsed time to zero.
			case Preparing:
				if(owner.audioService != null)
				{
					owner.setNowPlayingText(owner.audioService.getNowPlayingText());
				}
				owner.updatePlayPauseButtons(true);
				owner.stopProgress();
				
				if(owner.seekBar != null) 
				{
					owner.seekBar.setProgress(0);
				}
				
				owner.setElapsedTimeText("0:00");
				break;
			case Stopped:
				owner.resetSeekBar();
				owner.updatePlayPauseButtons(false);
				owner.stopProgress();
				// The text is cleared only if it is not already the no-track placeholder, so the
				// placeholder stays on screen after a stop.
				if(owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track))) 
				{
					owner.setNowPlayingText("");
				}
				break;
			case Playing:
				owner.updateSeekBar();
				owner.updatePlayPauseButtons(true);
				owner.stopProgress();
				break;
			// Paused is the only state here that calls startProgress; the other handled states
			// call stopProgress.
			case Paused:
				owner.updatePlayPauseButtons(false);
				owner.startProgress();
				break;
			default:
				break;
			}
			
			// Redraws the list after any state change, including unhandled states, so rows can
			// reflect the new state.
			final BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}			
		}
		else if("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) 
		{
			if(owner.seekBar != null) 
			{
				// A missing extra means position 0, which becomes 0:00. The same value drives both
				// the bar and the elapsed-time label.
				final int position = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
				owner.seekBar.setProgress(position);
				owner.setElapsedTimeText(TimeFormatter.format(position));
			}
		}
		else if("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) 
		{
			String nowPlaying = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");
			// Empty text becomes the placeholder. Text that arrives while the service is stopped
			// is replaced with a blank, unless the placeholder is already shown.
			if(nowPlaying == null || nowPlaying.length() == 0) 
			{
				nowPlaying = owner.getString(R.string.no_track);
			}
			else if(owner.audioService != null && owner.audioService.getPlaybackState() == PlayerState.Stopped && owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track))) 
			{
				nowPlaying = "";
			}
			owner.setNowPlayingText(nowPlaying);
		}  
		else if("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) 
		{
		}  
		else if("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) 
		{
			final String errorMessage = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
			if(errorMessage != null) 
			{
				owner.setNowPlayingText(errorMessage);
			}
		} 
	}
}
