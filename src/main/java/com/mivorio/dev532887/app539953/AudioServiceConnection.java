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
        Audio99602 audio99602 = activity;
        Audio99602.access$4000();
        if (activity.audioService.getPlaybackState() == PlayerState.Paused) {
            Audio99602.access$6800(activity);
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.syncPlaylist();
                AudioService audioservice = activity.audioService;
                audio99602 = activity;
                audioservice.setSuspended(Audio99602.access$4800(audio99602));
            } else
            if (activity.playlist.matches(playlist)) {
                activity.playlist = playlist;
                activity.audioService.syncPlaylist();
                AudioService audioservice1 = activity.audioService;
                audio99602 = activity;
                audioservice1.setSuspended(Audio99602.access$4800(audio99602));
                Audio99602 audio99602_1 = activity;
                Audio99602.access$4800(audio99602_1);
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            audio99602 = activity;
            Audio99602.access$4800(audio99602);
            if (activity.autoPlay) {
                Audio99602.access$7600(activity);
                Audio99602.access$7700(activity);
            }
        }
        Audio99602.access$7100(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.audioServiceBound = false;
    }
}
