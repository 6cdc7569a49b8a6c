package com.mivorio.dev532887.app539953;

final class TrackInfoLoadedListener implements DetailsListener {
    final Audio99609 audio;
    final AudioItem item;

    TrackInfoLoadedListener(Audio99609 activity, AudioItem audioitem) {
        audio = activity;
        item = audioitem;
    }

    @Override
    public final void onDetailsLoaded(TrackInfo trackinfo) {
        audio.removeDialog(3);
        audio.pendingItem = null;
        audio.infoTitle = item.getTitle();
        if (trackinfo != null) {
            audio.infoArtist = trackinfo.getArtist();
            audio.infoAlbum = trackinfo.getAlbum();
            audio.infoYear = trackinfo.getYear();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoYear = "";
        }
        audio.infoShoutcast = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
