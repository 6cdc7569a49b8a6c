package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final AudioActivity2 audio;

    AudioServiceConnection3(AudioActivity2 activity) {
        audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        Playlist playlist;
        audio.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        audio.audioServiceBound = true;
        audio.updateControls();
        AudioActivity2.access$4000();
        if (audio.audioService.getPlaybackState() == PlayerState.Paused) {
            AudioActivity2.access$6800(audio);
        }
        if (audio.playlist != null && audio.audioService != null) {
            playlist = audio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                if (audio.playlist.matches(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.syncPlaylist();
                    AudioService audioservice = audio.audioService;
                    audioservice.setSuspended(AudioActivity2.access$4800());
                    AudioActivity2.access$4800();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter) audio.getListAdapter();
                    if (playlistadapter != null) {
                        playlistadapter.setPlaylist(playlist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                AudioService audioservice1 = audio.audioService;
                audioservice1.setPlayMode(AudioActivity2.access$4800());
            }
            AudioActivity2.access$4800();
            if (audio.autoPlay) {
                AudioActivity2.access$7600(audio);
                AudioActivity2.access$7700(audio);
            }
        }
        AudioActivity2.access$7100(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.audioServiceBound = false;
    }
}
