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
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        Playlist playlist;
        audio.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        audio.audioServiceBound = true;
        audio.updateControls();
        if (audio.audioService.getPlaybackState() == PlayerState.Paused) {
            audio.startProgress();
        }
        if (audio.playlist != null && audio.audioService != null) {
            playlist = audio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                if (audio.playlist.matches(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.syncPlaylist();
                    AudioService audioservice = audio.audioService;
                    audioservice.setSuspended(false);
                    audio.refreshCache();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter) audio.getListAdapter();
                    if (playlistadapter != null) {
                        playlistadapter.setPlaylist(playlist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                AudioService audioservice1 = audio.audioService;
                audioservice1.setSuspended(false);
            }
            audio.refreshCache();
            if (audio.autoPlay) {
                Audio99609.autoPlayFirstTrack(audio);
                audio.autoPlay = false;
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.audioServiceBound = false;
    }
}
