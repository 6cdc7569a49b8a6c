/*
 * Keeps the audio screen's controls in step with the playback service's broadcasts. It acts only
 * while isServicePlayingPlaylist reports that the service is playing this screen's playlist, and
 * drops every broadcast otherwise. State changes switch the play/pause buttons, the time blinker
 * and the title. Position broadcasts move the seek bar and the elapsed-time text. Now-playing text
 * sets the title, and error broadcasts show their message as the title.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio99601$AudioServiceReceiver extends BroadcastReceiver {
  final Audio99601 activity;
  
  public Audio99601$AudioServiceReceiver(Audio99601 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (activity.isServicePlayingPlaylist())
    {
      if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action))
      {
        String stateName = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");
        intent.getIntExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
        // valueOf throws IllegalArgumentException for an unknown state name and
        // NullPointerException when the extra is missing.
        switch (PlayerState.valueOf(stateName))
        {
        default: 
          break;
        case Playing: 
          // While playing, the blinker is stopped so the elapsed time stays visible.
          activity.updatePlayerControls();
          activity.updatePlayPauseButtons(true);
          activity.stopProgress();
          break;
        // Preparing a track shows its now-playing text and sets the seek bar and elapsed time back
        // to zero.
        case Preparing: 
          if (activity.audioService != null) {
            activity.setTrackTitle(activity.audioService.getNowPlayingText());
          }
          activity.updatePlayPauseButtons(true);
          activity.stopProgress();
          if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
          }
          activity.setTimeText("0:00");
          break;
        case Paused: 
          activity.updatePlayPauseButtons(false);
          // While paused, the blinker runs, making the elapsed time flash.
          activity.startProgress();
          break;
        case Stopped: 
          activity.resetSeekBar();
          activity.updatePlayPauseButtons(false);
          activity.stopProgress();
          // Clears the title on stop unless it already shows the no-track text.
          if ((activity.statusText != null) && (!activity.statusText.equals(activity.getString(R.string.no_track)))) {
            activity.setTrackTitle("");
          }
          break;
        }
        // Redraws the track list so its rows reflect the new player state.
        BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
      else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action))
      {
        if (activity.seekBar != null)
        {
          // The same value drives both the seek bar position and the formatted elapsed time.
          int seekPosition = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
          activity.seekBar.setProgress(seekPosition);
          activity.setTimeText(TimeFormatter.format(seekPosition));
        }
      }
      else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
      {
        String nowPlayingText = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");
        if ((nowPlayingText != null) && (nowPlayingText.length() != 0))
        {
          // A non-empty text is replaced by an empty title when the service is stopped and the
          // title does not show the no-track text.
          if ((activity.audioService != null) && (activity.audioService.getPlaybackState() == PlayerState.Stopped) && (activity.statusText != null) && (!activity.statusText.equals(activity.getString(R.string.no_track)))) {
            nowPlayingText = "";
          }
        }
        else {
          // A missing or empty text shows the no-track string.
          nowPlayingText = activity.getString(R.string.no_track);
        }
        activity.setTrackTitle(nowPlayingText);
      }
      else if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action))
      {
        String errorMessage = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
        // An error with no message leaves the title unchanged.
        if (errorMessage != null) {
          activity.setTrackTitle(errorMessage);
        }
      }
    }
  }
}
