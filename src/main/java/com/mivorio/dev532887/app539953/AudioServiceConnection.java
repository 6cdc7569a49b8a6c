/*
 * Connects Audio99602 to the audio service. On connect it stores the service, marks it bound,
 * refreshes the controls and shows the paused position if playback is paused. If the activity has
 * a playlist, the two playlists are then reconciled. An empty service playlist adopts the
 * activity's, and a matching one replaces the activity's own so that both share one object. A
 * pending initial load then triggers auto-play once. On disconnect only the bound flag is cleared,
 * and audioService keeps its last reference.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {

    final Audio99602 activity;

    AudioServiceConnection(Audio99602 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Expects the binder to be a ServiceBinder wrapping an AudioService; any other binder
        // fails with ClassCastException.
        activity.audioService = (AudioService)((ServiceBinder)service).getService();
        activity.audioServiceBound = true;
        activity.refreshControls();
        if (activity.audioService.getPlaybackState() == PlayerState.Paused) {
            activity.showPausedPosition();
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A null or empty service playlist is treated as a fresh service, so the activity's
            // playlist is pushed into it and suspension is lifted.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.syncPlaylist();
                activity.refreshCache();
                activity.audioService.setSuspended(false);
            } else
            if (activity.playlist.matches(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.syncPlaylist();
                activity.refreshCache();
                activity.audioService.setSuspended(false);
                activity.refreshCache();
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            activity.refreshCache();
            if (activity.needsInitialLoad) {
                Audio99602.playFirstTrackIfAutoPlay(activity);
                // Cleared after the call so auto-play runs only on the first connection that finds
                // a playlist.
                activity.needsInitialLoad = false;
            }
        }
        activity.updateModeIndicators();
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.audioServiceBound = false;
    }
}
