package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {

    final Audio99602 activity;

    AudioServiceConnection(Audio99602 audio99602) {
        activity = audio99602;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceBound = true;
        activity.refreshControls();
        if (activity.audioService.getPlaybackState() == PlayerState.Paused) {
            activity.showPausedPosition();
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.syncPlaylist();
                activity.refreshCache();
                activity.audioService.setSuspended(false);
            } else
            if (activity.playlist.matches(playlist)) {
                activity.playlist = playlist;
                activity.audioService.syncPlaylist();
                activity.refreshCache();
                activity.audioService.setSuspended(false);
                activity.refreshCache();
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            activity.refreshCache();
            if (activity.needsInitialLoad) {
                Audio99602.playFirstTrackIfAutoPlay(activity);
                activity.needsInitialLoad = false;
            }
        }
        activity.updateModeIndicators();
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.audioServiceBound = false;
    }
}
