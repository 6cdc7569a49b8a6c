package com.mivorio.dev532887.app539953;

final class AudioTrackInfoCallback2 implements DetailsListener {

    final Audio99602 activity;
    final AudioItem item;

    AudioTrackInfoCallback2(Audio99602 audio99602, AudioItem audioitem) {
        activity = audio99602;
        item = audioitem;
    }

    public final void onDetailsLoaded(TrackInfo trackinfo) {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.infoTitle = item.getTitle();
        if (trackinfo != null) {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            activity.infoYear = trackinfo.getYear();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
        }
        activity.infoShoutcast = "";
        activity.infoDescription = item.getDescription();
        activity.scrollPosition = 0;
        activity.infoDialogShown = true;
        activity.infoTask = null;
        activity.showDialog(2);
    }
}
