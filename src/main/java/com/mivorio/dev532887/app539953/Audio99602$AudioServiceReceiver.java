/*
 * Turns playback broadcasts into UI updates on the Audio99602 passed to its constructor, and does
 * so only while audio.isServicePlayingPlaylist() holds. State changes drive the play button, the
 * progress display, the seek bar and the now-playing text, then redraw the list. Position,
 * now-playing text and error broadcasts each update a single part of the display.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Broadcast receiver class for the AudioService - retrieves all of the messages
 * the service might broadcast.
 * 
 * AudioService informs the activity when the player state, the position or
 * the now playing text changes, and when an error occurs.
 *****************************************************************************/
public class Audio99602$AudioServiceReceiver extends BroadcastReceiver {
    final Audio99602 audio;
    
    public Audio99602$AudioServiceReceiver(Audio99602 audio) {
      this.audio = audio;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
       // Every broadcast, including errors, is dropped while the service is not playing this
       // activity's playlist.
       if (audio.isServicePlayingPlaylist()) {
           if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) {
              final String state = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");
              intent.getIntExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
               
              // The STATE extra must name a PlayerState constant; a null or unknown name makes
              // valueOf throw.
              switch (PlayerState.valueOf(state)) {
                 // Preparing shows the new track's text and resets the seek bar and the time
                 // display to zero.
                 case Preparing:
                    if (null != audio.audioService) {
                  	    audio.setNowPlayingText(audio.audioService.getNowPlayingText());
                    }
                    // The button state is true for Preparing and Playing and false for Stopped and
                    // Paused.
                    audio.setPlayButtonState(true);
                    audio.stopProgress();
                    
                    if (null != audio.seekBar) {
                       audio.seekBar.setProgress(0);
                    }
                    audio.setTimeText("0:00");
                    
                    break;
                    
                 case Stopped:
                    audio.resetSeekBar();
                    audio.setPlayButtonState(false);
                    audio.stopProgress();
                    // On stop the text is cleared unless it already shows the no_track
                    // placeholder.
                    if ((null != audio.nowPlayingText) && !audio.nowPlayingText.equals(audio.getString(R.string.no_track))) {
                       audio.setNowPlayingText("");
                    }
                    break;
                    
                 case Playing:
                    audio.refreshControls();
                    audio.setPlayButtonState(true);
                    audio.stopProgress();
                    break;
                    
                 case Paused:
                    audio.setPlayButtonState(false);
                    audio.showPausedPosition();
                    break;

                 default:
                    break;
              }
              // When the state of the player changes, refresh the Playlist display.
              BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
              if (null != adapter) {
                 adapter.notifyDataSetChanged();
              }
           }
           else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) {
              if (null != audio.seekBar) {
                 // The same int sets the seek bar progress and the formatted time, so the seek
                 // bar's maximum must use the same units; a missing extra counts as 0.
                 final int time = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
                 audio.seekBar.setProgress(time);
                 audio.setTimeText(TimeFormatter.format(time));
              }
           }
           else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
              String text = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");
              // A null or empty text shows the no_track placeholder; non-empty text is blanked
              // while the player is stopped and the display is not showing the placeholder.
              if ((null == text) || (0 == text.length())) {
                 text = audio.getString(R.string.no_track);
              }
              else {
                 if ((null != audio.audioService)
                 && (PlayerState.Stopped == audio.audioService.getPlaybackState())
                 && ((null != audio.nowPlayingText) && !(audio.nowPlayingText.equals(audio.getString(R.string.no_track))))) {
                    text = "";
                 }
              }
              audio.setNowPlayingText(text);
           }
           else if ("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) {
              // Nothing to do for a track change.
           }
           else if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) {
              final String error = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
              // An error broadcast without a message leaves the display as it is.
              if (null != error) {
                 audio.setNowPlayingText(error);
              }
           }
       }
    }
 }
