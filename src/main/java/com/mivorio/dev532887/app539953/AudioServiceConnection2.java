/*
 * Reconciles Audio99607 with the AudioService once the binding completes. It stores the service,
 * marks it bound and refreshes the seek bar, starting the time blink if playback is paused. When
 * the service has no tracks it takes Audio99607's playlist; when its playlist matches, Audio99607
 * and its list adapter adopt the service's copy. The cache view and mode indicators are then
 * refreshed; a disconnect only clears serviceBound.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
    final Audio99607 audio;

    AudioServiceConnection2(Audio99607 that) {
        audio = that;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // The cast expects the binder to be a ServiceBinder whose service is an AudioService.
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceBound = true;

        audio.refreshSeekBar();

        if (audio.audioService.getPlaybackState() == PlayerState.Paused) {
            Audio99607.startTimeBlink(audio);
        }

        if ((audio.playlist != null)
                && (audio.audioService != null)) {
            Playlist currentPlaylist = audio.audioService.getPlaylist();
            // A null or empty service playlist is replaced by Audio99607's; syncPlaylist then
            // pushes the service state into it and setSuspended(false) stops a returning focus
            // from resuming playback.
            if ((currentPlaylist == null) || (currentPlaylist.size() == 0)) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                audio.audioService.setSuspended(false);
            } else if (audio.playlist.matches(currentPlaylist)) {
                // Adopt the playlist the service is already playing
                audio.playlist = currentPlaylist;
                audio.audioService.syncPlaylist();

                audio.audioService.setSuspended(false);

                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(currentPlaylist);
                }
            }

            audio.refreshCache();

            if (audio.firstLoad) {
                // auto-plays the first track if the service asks for it, then clears firstLoad
                audio.bindListAdapter(audio.getListView());
            }
        }

        // Runs even without a playlist, so the indicators always reflect the newly bound service.
        Audio99607.updateModeIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.serviceBound = false;
    }
}
