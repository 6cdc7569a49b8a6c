/*
 * Applies playlist-manager broadcasts to its Audio99604 owner. On loaded or expanded, it takes the
 * playlist from Audio99604_PlaylistManager.getCurrentPlaylist and keeps the owner's repeat mode
 * and play order. It then pushes that playlist to the list, the mode indicators and the audio
 * service, and refreshes the cache. A not-loaded broadcast starts an expansion, and an
 * ERROR_EXPANDING error hides the refresh progress.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99604$PlaylistManagerReceiver extends BroadcastReceiver {

  // Fields
  final Audio99604 owner;

  // Constructors
  public Audio99604$PlaylistManagerReceiver(Audio99604 owner) {
    this.owner = owner;
  }

  // Methods
  public void onReceive(Context context, Intent intent) {
    String action = null;
    String statusString = null;
    PlaylistStatus status = null;

    action = intent.getAction ();
    if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      boolean refresh = false;
      Playlist playlist = null;

      // refresh is worked out against the owner's previous playlist, before it is replaced. It is
      // true when the service has no playlist or is holding one that matches; it stays false when
      // there is no service or the service holds a different playlist.
      if (this.owner.audioService != null){
        if (this.owner.audioService.getPlaylist() != null){
          if (this.owner.audioService.getPlaylist().matches(this.owner.playlist)){
            refresh = true;
          }
        }else{
          refresh = true;
        }
      }

      // The modes are read before the playlist is swapped, so the user's current settings carry
      // over to the new playlist.
      RepeatMode repeatMode = this.owner.getRepeatMode();
      PlayOrder playOrder = this.owner.getPlaylistMode();

      playlist = Audio99604_PlaylistManager.getCurrentPlaylist();

      if (playlist != null){
        this.owner.playlist = playlist;

        this.owner.playlist.setRepeatMode(repeatMode);
        this.owner.playlist.setPlayOrder(playOrder);

        owner.updateServicePlaylist (owner.playlist);
        owner.updateListAdapter (owner.getListView ());
        owner.updateModeIndicators ();

        // Only the loaded path saves the playlist here; the expanded path does not call
        // savePlaylist.
        this.owner.savePlaylist ();

        if (refresh){
          // refresh can be true only when audioService is non-null, so this dereference depends on
          // the check above.
          this.owner.audioService.setPlaylist(this.owner.playlist);
          this.owner.audioService.syncPlaylist();
        }

        this.owner.updateSeekBar();

        // Restarts the progress display when the service is paused on the owner's playlist.
        if (this.owner.audioService != null && this.owner.isServicePlayingPlaylist() && this.owner.audioService.getPlaybackState() == PlayerState.Paused) {
          owner.startProgress ();
        }

        owner.refreshCache ();
      }
    }else if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)){
      // A stale, missing or unreadable stored playlist leads to rebuilding it by expansion.
      this.owner.expandPlaylist();
    }else if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
      boolean refresh = false;
      Playlist playlist = null;

      if (this.owner.audioService != null){
        if (this.owner.audioService.getPlaylist() != null){
          if (this.owner.audioService.getPlaylist().matches(this.owner.playlist)){
            refresh = true;
          }
        }else{
          refresh = true;
        }
      }

      RepeatMode repeatMode = this.owner.getRepeatMode();
      PlayOrder playOrder = this.owner.getPlaylistMode();

      playlist = Audio99604_PlaylistManager.getCurrentPlaylist();

      if (playlist != null){
        this.owner.playlist = playlist;

        this.owner.playlist.setRepeatMode(repeatMode);
        this.owner.playlist.setPlayOrder(playOrder);

        owner.updateServicePlaylist (owner.playlist);
        owner.updateListAdapter (owner.getListView ());
        owner.updateModeIndicators ();

        if (refresh){
          this.owner.audioService.setPlaylist(this.owner.playlist);
          this.owner.audioService.syncPlaylist();
        }

        owner.refreshCache ();
      }

      // Runs whether or not a playlist was available, so the progress indicator is always
      // dismissed after expansion.
      this.owner.hideRefreshProgress();
    }else if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)){
    }else if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.ERROR".equals(action)){
      statusString = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");
      if (statusString != null){
        // The STATUS extra must be a PlaylistStatus name; of all statuses, only ERROR_EXPANDING
        // triggers any action.
        status = PlaylistStatus.valueOf(statusString);
        switch(status){
          case ERROR_EXPANDING:
            this.owner.hideRefreshProgress();
        }
      }
    }
  }
}
