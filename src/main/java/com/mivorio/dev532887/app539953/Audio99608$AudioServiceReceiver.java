/*
 * Keeps the Audio99608 activity's play/pause buttons, seek bar, elapsed time, status text and list
 * in step with player broadcasts. It acts only while the activity is playing its current playlist
 * and ignores every broadcast otherwise.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio99608$AudioServiceReceiver extends BroadcastReceiver {

    final Audio99608 activity;

    public Audio99608$AudioServiceReceiver(Audio99608 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (activity.isPlayingCurrentPlaylist()) {

            if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) {

                String stringState = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");
                // The player type extra is read, but its value is discarded.
                intent.getIntExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);

                // The STATE extra must hold a PlayerState constant name; valueOf throws for null
                // or for an unknown name.
                PlayerState state = PlayerState.valueOf(stringState);

                // Only Paused calls startProgress; Preparing, Stopped and Playing all call
                // stopProgress.
                switch (state) {
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setStatusText(activity.audioService.getNowPlayingText());
                        }

                        activity.updatePlayPauseButtons(true);
                        activity.stopProgress();

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        // A track being prepared starts from zero, so the time label is reset to
                        // match the seek bar.
                        activity.setCurrentTime("0:00");
                        break;
                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopProgress();

                        // Stopped blanks the status text unless it already shows the no_track
                        // message, which is then left visible.
                        if (activity.statusText != null
                                && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setStatusText("");
                        }

                        break;
                    case Playing:
                        activity.refreshSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.stopProgress();
                        break;
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startProgress();
                        break;
                }

                // refresh the list so it reflects the new player state
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) {

                if (activity.seekBar != null) {
                    // The position defaults to 0 and drives both the seek bar and the time label
                    // formatted by TimeFormatter.
                    int position = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }

            } else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

                String nowPlayingText = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");
                // A missing or empty text shows no_track. A non-empty text is blanked instead when
                // the player is Stopped and the status does not already show no_track, the same
                // rule as the Stopped state above.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null) {
                        PlayerState state = activity.audioService.getPlaybackState();
                        if (state == PlayerState.Stopped) {
                            if (activity.statusText != null
                                    && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                                nowPlayingText = "";
                            }
                        }
                    }
                }

                activity.setStatusText(nowPlayingText);

            } else if ("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) {

                // A broadcast without a message leaves the status text unchanged.
                String errorMessage = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    activity.setStatusText(errorMessage);
                }

            }

        }
    }
}
