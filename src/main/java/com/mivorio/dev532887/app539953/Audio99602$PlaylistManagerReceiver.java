/*
 * Reacts to playlist-manager broadcasts for an Audio99602. Loaded and expanded notices take the
 * static current playlist from Audio99602_PlaylistManager, reapply the activity's repeat mode and
 * play order, push it to the service, rebuild the list and refresh the cache. A not-loaded notice
 * starts an expansion, so load and expand run in sequence. An ERROR with ERROR_EXPANDING only
 * hides the refresh indicator.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99602$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio99602 audio;

   public Audio99602$PlaylistManagerReceiver(Audio99602 audio) {
      this.audio = audio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Computed before audio.playlist is replaced, so the service's playlist is compared with
         // the old one; a service holding no playlist counts as a match.
         boolean servicePlayingTheSamePlaylist = ((null != audio.audioService) && ((null == audio.audioService.getPlaylist()) || audio.audioService.getPlaylist().matches(audio.playlist)));
         // Mode and order are captured first so the user's choices carry over to the new playlist.
         RepeatMode mode = audio.getRepeatMode();
         PlayOrder order = audio.getPlayOrder();

         Playlist playlist = Audio99602_PlaylistManager.getCurrentPlaylist();
         if (null != playlist) {
            audio.playlist = playlist;
            audio.playlist.setRepeatMode(mode);
            audio.playlist.setPlayOrder(order);
            audio.updateServicePlaylist(audio.playlist);

            audio.setupListView(audio.getListView());
            audio.updateModeIndicators();

            // Only a loaded playlist is saved here; the expanded branch below does not save.
            audio.savePlaylist();

            if (servicePlayingTheSamePlaylist) {
               audio.audioService.setPlaylist(audio.playlist);
               audio.audioService.syncPlaylist();
            }
            audio.refreshControls();

            if ((null != audio.audioService) && audio.isServicePlayingPlaylist() && (PlayerState.Paused == audio.audioService.getPlaybackState())) {
               audio.showPausedPosition();
            }

            audio.refreshCache();
         }
      } else if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // A playlist that is missing, stale or unreadable is rebuilt by expansion, whose result
         // arrives as PLAYLIST_EXPANDED.
         audio.expandPlaylist();
      } else if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         boolean servicePlayingTheSamePlaylist = ((null != audio.audioService) && ((null == audio.audioService.getPlaylist()) || audio.audioService.getPlaylist().matches(audio.playlist)));
         RepeatMode mode = audio.getRepeatMode();
         PlayOrder order = audio.getPlayOrder();

         Playlist playlist = Audio99602_PlaylistManager.getCurrentPlaylist();
         if (null != playlist) {
            audio.playlist = playlist;
            audio.playlist.setRepeatMode(mode);
            audio.playlist.setPlayOrder(order);
            audio.updateServicePlaylist(audio.playlist);

            audio.setupListView(audio.getListView());
            audio.updateModeIndicators();

            if (servicePlayingTheSamePlaylist) {
               audio.audioService.setPlaylist(audio.playlist);
               audio.audioService.syncPlaylist();
            }

            audio.refreshCache();
         }

         // Runs even when no playlist was available, so the refresh indicator always clears after
         // an expansion notice.
         audio.hideRefreshProgress();
      } else if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
      } else if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.ERROR".equals(action)) {
         final String status = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");
         if (null != status) {
            // The STATUS extra must name a PlaylistStatus constant; other statuses fall to the
            // empty default case.
            PlaylistStatus type = PlaylistStatus.valueOf(status);
            switch (type) {
               case ERROR_EXPANDING:
                  audio.hideRefreshProgress();
                  break;

               default:
            }
         }
      }
   }
}
