/*
 * Applies playlist-manager broadcasts to the Audio99608 activity. On load or expand it takes the
 * static current playlist, overrides its modes with the activity's settings, installs it in the
 * service and the list, and refreshes the cache. When a playlist is not loaded it asks the
 * activity to expand one, and an ERROR_EXPANDING error hides the progress action.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99608$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio99608 activity;

    public Audio99608$PlaylistManagerReceiver(Audio99608 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

            // refresh current playlist

            boolean sameAsBefore = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist));
            // sameAsBefore is computed while activity.playlist still holds the old playlist, so it
            // asks whether the service had no playlist or was playing the previous one.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();  // check playlist mode
            // A null current playlist leaves the activity and the service unchanged.
            Playlist currentPlaylist = Audio99608_PlaylistManager.getCurrentPlaylist();

            if (currentPlaylist != null) {
                activity.playlist = currentPlaylist;

                // The activity's current repeat and play-order settings replace those stored with
                // the loaded playlist.
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                activity.updateServicePlaylist(activity.playlist);
                activity.attachPlaylistAdapter(activity.getListView());
                activity.updateModeIndicators();

                // Only the load path saves the playlist; the expand path below does not.
                activity.savePlaylist();

                // The player is switched to the new playlist only if it had none or was playing
                // the old one; a service playing a different playlist keeps it.
                if (sameAsBefore) {
                    // update player with the contents of the new playlist
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.syncPlaylist();
                }
                activity.refreshSeekBar();
                if ((activity.audioService != null) && activity.isPlayingCurrentPlaylist()) {
                    PlayerState state = activity.audioService.getPlaybackState();
                    // Progress restarts only for Paused, matching AudioServiceReceiver, which
                    // starts progress for that state.
                    if (state == PlayerState.Paused) {
                        activity.startProgress();
                    }
                }
                activity.refreshCache();
            }

        } else if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {

            // A load that did not produce a playlist falls back to building one by expansion.
            activity.expandPlaylist();

        } else if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

            // refresh current playlist

            boolean sameAsBefore = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();  // check playlist mode
            Playlist currentPlaylist = Audio99608_PlaylistManager.getCurrentPlaylist();

            if (currentPlaylist != null) {
                activity.playlist = currentPlaylist;

                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                activity.updateServicePlaylist(activity.playlist);
                activity.attachPlaylistAdapter(activity.getListView());
                activity.updateModeIndicators();

                if (sameAsBefore) {
                    // update player with the contents of the new playlist
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.syncPlaylist();
                }
                activity.refreshCache();
            }

            // The progress action is hidden even when no current playlist was found.
            activity.hideProgressAction();

        } else if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

        } else if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.ERROR".equals(action)) {

            // Update the view etc. with the error.
            String statusName = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // Only ERROR_EXPANDING changes the view; other error statuses are ignored, and an
                // unknown name makes valueOf throw.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideProgressAction();
                        break;
                }
            }

        }
    }
}
