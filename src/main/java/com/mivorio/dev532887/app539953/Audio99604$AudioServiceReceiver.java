/*
 * Keeps the owner's playback controls in step with player-service broadcasts: seek bar, play/pause
 * buttons, progress indicator, elapsed time and track title. It reads and writes the owner's
 * fields directly, and it acts only while the owner reports that the service is playing its
 * playlist.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio99604$AudioServiceReceiver extends BroadcastReceiver {

  // Fields
  final Audio99604 owner;

  // Constructors
  public Audio99604$AudioServiceReceiver(Audio99604 owner) {
    this.owner = owner;
  }

  // Methods
  public void onReceive(Context context, Intent intent) {
    String title = "";
    android.widget.ListAdapter adapter = null;

    String action = intent.getAction();

    // Broadcasts are ignored entirely when the service is not playing the owner's playlist.
    if (this.owner.isServicePlayingPlaylist()) {
      if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) {
        String stateString = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");

        // The STATE extra must be the exact name of a PlayerState constant for valueOf.
        switch (PlayerState.valueOf(stateString)) {
          case Stopped:
            this.owner.resetSeekBar();
            this.owner.updatePlayPauseButtons(false);
            this.owner.stopProgress();
            // The title is cleared only when the status text is not the no-track text, so that
            // placeholder stays in place.
            if (this.owner.statusText != null && !this.owner.statusText.equals(this.owner.getString(R.string.no_track))) {
              this.owner.setTrackTitle("");
            }
            break;

          // Preparing shows the service's now-playing text and resets both the seek bar and the
          // elapsed time to zero.
          case Preparing:
            if (this.owner.audioService != null) {
              this.owner.setTrackTitle(this.owner.audioService.getNowPlayingText());
            }
            this.owner.updatePlayPauseButtons(true);
            this.owner.stopProgress();
            if (this.owner.seekBar != null) {
              this.owner.seekBar.setProgress(0);
            }
            this.owner.setCurrentTime("0:00");
            break;

          case Playing:
            this.owner.updateSeekBar();
            this.owner.updatePlayPauseButtons(true);
            this.owner.stopProgress();
            break;

          // startProgress runs only here, for Paused; every other state handled above calls
          // stopProgress.
          case Paused:
            this.owner.updatePlayPauseButtons(false);
            this.owner.startProgress();
            break;

          default:
            break;
        }

        // After any state change, the list is redrawn; the adapter is assumed to be a BaseAdapter.
        adapter = this.owner.getListAdapter();
        if (adapter != null) {
          ((BaseAdapter)adapter).notifyDataSetChanged();
        }
      } else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) {
        if (this.owner.seekBar != null) {
          // The seek position defaults to 0 when the extra is missing, and the same value drives
          // both the bar and the formatted time.
          int seekPos = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
          this.owner.seekBar.setProgress(seekPos);
          this.owner.setCurrentTime(TimeFormatter.format(seekPos));
        }
      } else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        title = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");
        // An empty or missing title becomes the no-track text. When the service is stopped and the
        // status text is something else, the title is blanked instead.
        if (title == null || title.length() == 0) {
          title = this.owner.getString(R.string.no_track);
        } else if (this.owner.audioService != null) {
          if (this.owner.audioService.getPlaybackState() == PlayerState.Stopped) {
            if (this.owner.statusText != null && !this.owner.statusText.equals(this.owner.getString(R.string.no_track))) {
              title = "";
            }
          }
        }
        this.owner.setTrackTitle(title);
      } else if (!"com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) {
        if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) {
          String errorMsg = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
          if (errorMsg != null) {
            this.owner.setTrackTitle(errorMsg);
          }
        }
      }
    }
  }
}
