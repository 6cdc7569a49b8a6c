package com.mivorio.dev532887.app539953;

final class LoadTrackRunnable implements Runnable {

    final Audio99602 activity;
    final AudioItem item;
    final LoadResult playlist;

    LoadTrackRunnable(Audio99602 audio99602, AudioItem audioitem, LoadResult loadresult) {
        activity = audio99602;
        item = audioitem;
        playlist = loadresult;
    }

    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(item, playlist);
        activity.scrollPosition = 0;
        activity.infoDialogShown = true;
        activity.showDialog(2);
    }
}
