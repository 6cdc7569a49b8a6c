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
        Audio99602.access$3200(activity, item, playlist);
        Audio99602.access$4600(activity);
        activity.infoDialogShown = true;
        activity.showDialog(2);
        Audio99602.access$4100(activity, item.getUrl());
    }
}
