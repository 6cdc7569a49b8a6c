/*
 * Applies playlist manager results to the Audio99606 activity. On a loaded or expanded result it
 * takes Audio99606_PlaylistManager.getCurrentPlaylist(), keeps the repeat mode and play order the
 * activity already had, and pushes the playlist to the service, the list and the mode indicators.
 * A not-loaded result starts an expansion instead, and an error with ERROR_EXPANDING hides the
 * refresh progress.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    public class Audio99606$PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio99606 activity;

        public Audio99606$PlaylistManagerReceiver(Audio99606 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Worked out before activity.playlist is replaced, so it compares the service's
                // playlist with the old one; a service that has no playlist counts as a match.
                boolean servicePlayingTheSamePlaylist =
                        (activity.audioService != null) &&
                        ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist));
                // The modes are read before the playlist is swapped, so the user's settings carry
                // over to the new playlist.
                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder playOrder = activity.getPlayOrder();
                final Playlist playlist = Audio99606_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    activity.playlist = playlist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.updateServicePlaylist(activity.playlist);
                    activity.updateListAdapter(activity.getListView());
                    activity.updateModeIndicators();
                    // Only a loaded playlist is saved here; the expanded branch skips this call.
                    activity.savePlaylist();
                    if (servicePlayingTheSamePlaylist) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.syncPlaylist();
                    }
                    activity.updateSeekBar();
                    // A paused service that is playing this playlist gets startProgress, as the
                    // Paused state does in the audio service receiver.
                    if ((activity.audioService != null) &&
                        (activity.isServicePlayingPlaylist()) &&
                        (activity.audioService.getPlaybackState() == PlayerState.Paused)) {
                        activity.startProgress();
                    }
                    activity.updateCacheStatus();
                }
            } else if ("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // A playlist that could not be loaded is rebuilt by expanding it.
                activity.expandPlaylist();
            } else if ("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean servicePlayingTheSamePlaylist =
                        (activity.audioService != null) &&
                        ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist));
                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder playOrder = activity.getPlayOrder();
                final Playlist playlist = Audio99606_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    activity.playlist = playlist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.updateServicePlaylist(activity.playlist);
                    activity.updateListAdapter(activity.getListView());
                    activity.updateModeIndicators();
                    if (servicePlayingTheSamePlaylist) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.syncPlaylist();
                    }
                    activity.updateCacheStatus();
                }
                // The refresh progress is hidden even when the manager has no current playlist.
                activity.hideRefreshProgress();
            } else if ("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

            } else if ("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String statusString = intent.getStringExtra(
                        "com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    // valueOf throws if the STATUS extra is not a PlaylistStatus constant name.
                    final PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch(status) {
                        // ERROR_EXPANDING is the only status handled; other errors are ignored.
                        case ERROR_EXPANDING: {
                            activity.hideRefreshProgress();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }
