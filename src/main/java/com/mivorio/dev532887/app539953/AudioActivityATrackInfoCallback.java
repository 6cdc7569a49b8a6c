package com.mivorio.dev532887.app539953;

final class AudioActivityATrackInfoCallback implements DetailsListener {
    final Audio99607 audio;
    final AudioItem item;

    AudioActivityATrackInfoCallback(Audio99607 that, AudioItem audioItem) {
        audio = that;
        item = audioItem;
    }

    @Override
    public final void onDetailsLoaded(TrackInfo trackInfo) {
        audio.removeDialog(3);
        Audio99607.clearLoadState(audio);
        audio.trackInfoTitle = item.getTitle();
        if (trackInfo != null) {
            audio.trackInfoArtist = trackInfo.getArtist();
            audio.trackInfoAlbum = trackInfo.getAlbum();
            audio.trackInfoYear = trackInfo.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoPath = item.getDescription();
        Audio99607.updateTrackInfoViews(audio);
        audio.showingTrackInfo = true;

        Audio99607.resetTrackInfo(audio);

        audio.showDialog(2);
    }
}
