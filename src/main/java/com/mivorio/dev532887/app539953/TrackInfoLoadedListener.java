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
        Audio99609.access$5000(audio);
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
        audio.infoComment = "";
        audio.infoDescription = item.getDescription();
        Audio99609.access$4600(audio);
        audio.infoDialogShown = true;
        Audio99609.access$5300(audio);
        audio.showDialog(2);
    }
}
