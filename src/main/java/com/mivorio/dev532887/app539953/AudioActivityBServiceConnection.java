/*
 * Links Audio99608 to its audio service and reconciles playlists. It stores the service, refreshes
 * the seek bar and starts progress display when playback is paused. An empty service is then given
 * the activity's playlist, or, when the two match, the activity adopts the service's playlist.
 * Either way the cache is refreshed, the list adapter is attached on the first connection only,
 * and mode indicators are updated last.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioActivityBServiceConnection implements ServiceConnection {
    final Audio99608 audio;

    AudioActivityBServiceConnection(Audio99608 that) {
        audio = that;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceBound = true;

        audio.refreshSeekBar();

        if (audio.audioService.getPlaybackState() == PlayerState.Paused) {
            audio.startProgress();
        }

        if ((audio.playlist != null)
                && (audio.audioService != null)) {
            Playlist currentPlaylist = audio.audioService.getPlaylist();
            // A null playlist or one of size 0 counts as empty. The service takes the activity's
            // playlist, syncs it and is unsuspended.
            if ((currentPlaylist == null) || (currentPlaylist.size() == 0)) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                audio.audioService.setSuspended(false);
            } else if (audio.playlist.matches(currentPlaylist)) {
                // Adopt the playlist the service is already playing
                audio.playlist = currentPlaylist;
                audio.audioService.syncPlaylist();

                audio.audioService.setSuspended(false);

                audio.refreshCache();
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(currentPlaylist);
                }
            }

            // Also runs when the service holds a different, non-matching playlist, which is left
            // untouched.
            audio.refreshCache();

            // firstLoad is cleared after attaching, so later reconnects do not attach the adapter
            // again.
            if (audio.firstLoad) {
                audio.attachPlaylistAdapter(audio.getListView());
                audio.firstLoad = false;
            }
        }

        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.serviceBound = false;
    }
}
