package com.mivorio.dev532887.app539953;

final class AudioTrackInfoCallback implements DetailsListener {

    final Audio99601 activity;
    final AudioItem item;

    AudioTrackInfoCallback(Audio99601 audio99601, AudioItem audioitem) {
        activity = audio99601;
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
