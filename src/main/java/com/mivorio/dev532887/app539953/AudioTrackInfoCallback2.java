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
        Audio99602.access$5000(activity);
        activity.infoTitle = item.getTitle();
        if (trackinfo != null) {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            activity.infoGenre = trackinfo.getYear();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoComment = "";
        activity.infoDescription = item.getDescription();
        Audio99602.access$4600(activity);
        activity.infoDialogShown = true;
        Audio99602.access$5300(activity);
        activity.showDialog(2);
    }
}
