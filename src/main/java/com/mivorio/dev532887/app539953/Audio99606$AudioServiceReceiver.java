/*
 * Keeps the Audio99606 player controls in step with the audio service's broadcasts: state changes,
 * seek position, now-playing text and errors. Nothing is updated unless
 * activity.isServicePlayingPlaylist() returns true at the moment the broadcast arrives. Each
 * action maps to a fixed set of calls on the activity. A state change also redraws the list
 * through its adapter.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

    public class Audio99606$AudioServiceReceiver extends BroadcastReceiver {
        final Audio99606 activity;

        public Audio99606$AudioServiceReceiver(Audio99606 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (activity.isServicePlayingPlaylist()) {
                if ("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED".equals(action)) {
                    final String playerStateString = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.STATE");
                    intent.getIntExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
                    // The STATE extra must hold the exact name of a PlayerState constant, or
                    // valueOf throws.
                    switch(PlayerState.valueOf(playerStateString)) {
                        // A new track is being prepared, so the seek bar and elapsed time go back
                        // to zero and "0:00".
                        case Preparing: {
                            if (activity.audioService != null) {
                                activity.setNowPlayingText(activity.audioService.getNowPlayingText());
                            }
                            activity.updatePlayPauseButtons(true);
                            activity.stopProgress();
                            if (activity.seekBar != null) {
                                activity.seekBar.setProgress(0);
                            }
                            activity.setElapsedTimeText("0:00");
                            break;
                        }
                        case Playing: {
                            activity.updateSeekBar();
                            activity.updatePlayPauseButtons(true);
                            activity.stopProgress();
                            break;
                        }
                        // Paused is the only state that calls startProgress; every other handled
                        // state calls stopProgress.
                        case Paused: {
                            activity.updatePlayPauseButtons(false);
                            activity.startProgress();
                            break;
                        }
                        case Stopped: {
                            activity.resetSeekBar();
                            activity.updatePlayPauseButtons(false);
                            activity.stopProgress();
                            // When playback stops, the now-playing text is blanked unless it is
                            // the no_track placeholder, which is kept.
                            if (activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
                                activity.setNowPlayingText("");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // The list is redrawn after every state change so its rows reflect the new
                    // state; the adapter must be a BaseAdapter for this cast to work.
                    BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        // A single value drives both the seek bar and the elapsed-time label, so
                        // the seek bar's range uses the units TimeFormatter.format expects.
                        final int seekPosition = intent.getIntExtra("com.mivorio.dev532887.app539953.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(seekPosition);
                        activity.setElapsedTimeText(TimeFormatter.format(seekPosition));
                    }
                } else if ("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String nowPlayingText = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.NOW_PLAYING_TEXT");
                    // Empty text shows the no_track placeholder; other text is blanked while the
                    // service is stopped and a non-placeholder text is showing, matching the
                    // Stopped case.
                    if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
                        nowPlayingText = activity.getString(R.string.no_track);
                    } else if ((activity.audioService != null) &&
                            (activity.audioService.getPlaybackState() == PlayerState.Stopped) &&
                            (activity.nowPlayingText != null) &&
                            (!activity.nowPlayingText.equals(activity.getString(R.string.no_track)))) {
                        nowPlayingText = "";
                    }
                    activity.setNowPlayingText(nowPlayingText);
                } else if ("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED".equals(action)) {
                } else if ("com.mivorio.dev532887.app539953.broadcast.ERROR".equals(action)) {
                    final String errorMessage = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
                    // A broadcast that has no message leaves the current text unchanged.
                    if (errorMessage != null) {
                        activity.setNowPlayingText(errorMessage);
                    }
                }
            }
        }
    }
