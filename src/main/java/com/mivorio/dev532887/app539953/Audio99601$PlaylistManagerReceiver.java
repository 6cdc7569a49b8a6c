/*
 * Handles the playlist manager's broadcasts for the audio screen. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED adopt the manager's current playlist and reapply the stored repeat and play
 * order. They then pass it to the service and rebuild the list; LOADED also saves it and refreshes
 * the controls. PLAYLIST_NOT_LOADED starts an expansion. PLAYLIST_EXPANDED and an ERROR_EXPANDING
 * status hide the refresh spinner, and PLAYLIST_SAVED changes nothing.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99601$PlaylistManagerReceiver extends BroadcastReceiver {
  final Audio99601 activity;
  
  public Audio99601$PlaylistManagerReceiver(Audio99601 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    {
      // Computed before activity.playlist is replaced, so it compares the service with the old
      // playlist. A service with no playlist counts as a match.
      boolean servicePlayingTheSamePlaylist = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().matches(activity.playlist)));
      // The stored repeat and order choices override whatever the loaded playlist carries.
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlaylistMode();
      Playlist currentPlaylist = Audio99601_PlaylistManager.getCurrentPlaylist();
      // With no current playlist in the manager, the screen stays as it was.
      if (currentPlaylist != null)
      {
        activity.playlist = currentPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        activity.updateServicePlaylist(activity.playlist);
        activity.updateListAdapter(activity.getListView());
        activity.updateModeIndicators();
        activity.savePlaylist();
        if (servicePlayingTheSamePlaylist)
        {
          // When the service was on the old playlist or on none, it is given the new one even if
          // updateServicePlaylist returned early.
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.syncPlaylist();
        }
        activity.updatePlayerControls();
        // If the service is paused on this playlist, the blinker resumes.
        if ((activity.audioService != null) && (activity.isServicePlayingPlaylist()) && (activity.audioService.getPlaybackState() == PlayerState.Paused))
        {
          activity.startProgress();
        }
        activity.refreshCache();
      }
    }
    else if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
    {
      // No saved playlist could be loaded, so it is built again from the track resources.
      activity.expandPlaylist();
    }
    else if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
    {
      boolean servicePlayingTheSamePlaylist = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().matches(activity.playlist)));
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlaylistMode();
      Playlist currentPlaylist = Audio99601_PlaylistManager.getCurrentPlaylist();
      if (currentPlaylist != null)
      {
        activity.playlist = currentPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        activity.updateServicePlaylist(activity.playlist);
        activity.updateListAdapter(activity.getListView());
        activity.updateModeIndicators();
        if (servicePlayingTheSamePlaylist)
        {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.syncPlaylist();
        }
        activity.refreshCache();
      }
      // The spinner is hidden even when the manager has no current playlist.
      activity.hideRefreshProgress();
    }
    else if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {}else if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.ERROR".equals(action))
    {
      String statusName = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS");
      if (statusName != null)
      {
        // Only a non-null status is parsed; an unknown name throws from valueOf.
        PlaylistStatus status = PlaylistStatus.valueOf(statusName);
        switch (status)
        {
        // Only an expansion error stops the refresh spinner; other statuses leave it running.
        case ERROR_EXPANDING: 
          activity.hideRefreshProgress();
          break;
        default:
          break;
        }
      }
    }
  }
}
