package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioService
 */
final class AltPlaybackServiceConnection implements ServiceConnection {
    final Audio99604 activity;

    AltPlaybackServiceConnection(Audio99604 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException here.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;

        // Start updating the progress bar
        activity.updateSeekBar();

        // If the service is paused, set the UI to the paused state
        if (activity.audioService.getPlaybackState() == PlayerState.Paused) {
            activity.startProgress();
        }

        // Update playlist based on service's playlist priority
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();

            // A service playlist that is null or empty counts as none, so ours replaces it.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // Service has a playlist, take it over if ours accepts it
                if (activity.playlist.matches(servicePlaylist)) {
                    // From here the activity and the service share one Playlist object.
                    activity.playlist = servicePlaylist;
                    activity.audioService.syncPlaylist();
                    activity.audioService.setSuspended(false);
                    activity.refreshCache();
                    // Notify adapter of playlist change
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // Service has no playlist, push ours
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.syncPlaylist();
                activity.audioService.setSuspended(false);
            }

            // This runs on every path, so the matched branch refreshes the cache twice.
            activity.refreshCache();

            // If this is initial load, restore state
            if (activity.needsInitialLoad) {
                // The flag is cleared only after the auto-play attempt, so a later reconnect does
                // not start the first track again.
                activity.playFirstTrackIfAutoPlay();
                activity.needsInitialLoad = false;
            }
        }

        // This runs even without a playlist, so the mode indicators always follow the bound
        // service.
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared here. audioService keeps its reference, unlike the cache
        // connection, which nulls it.
        activity.serviceBound = false;
    }
}
