/*
 * Handles the audio service binding for Audio99609: it stores the service, refreshes the controls
 * and reconciles the screen's playlist with the one the service holds. If the service already has
 * a matching non-empty playlist, the screen takes the service's copy; if the service has none, the
 * screen's playlist is handed to it. A requested auto-play starts only after this reconciliation,
 * and the flag is then cleared so it fires once.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final Audio99609 audio;

    AudioServiceConnection3(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.audioServiceBound = true;
        audio.updateControls();
        // Progress updates are started here only when the player is paused.
        if (audio.audioService.getPlaybackState() == PlayerState.Paused) {
            audio.startProgress();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // A service playlist that does not match is left alone; the screen keeps its own
                // list and only refreshes the cache.
                if (audio.playlist.matches(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.syncPlaylist();
                    audio.audioService.setSuspended(false);
                    audio.refreshCache();
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // An empty or missing service playlist is replaced by the screen's, which is then
                // synced and resumed.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                audio.audioService.setSuspended(false);
            }
            audio.refreshCache();
            if (audio.autoPlay) {
                Audio99609.playFirstTrackIfAutoPlay(audio);
                audio.autoPlay = false;
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; audioService still holds the old reference.
        audio.audioServiceBound = false;
    }
}
