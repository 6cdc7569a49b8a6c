/*
 * Receives fetched details for one AudioItem and copies them into Audio99608's trackInfo fields.
 * It then closes dialog 3 and opens dialog 2.
 */
package com.mivorio.dev532887.app539953;

final class AudioActivityBTrackInfoCallback implements DetailsListener {
    final Audio99608 audio;
    final AudioItem item;

    AudioActivityBTrackInfoCallback(Audio99608 that, AudioItem audioItem) {
        audio = that;
        item = audioItem;
    }

    @Override
    public final void onDetailsLoaded(TrackInfo trackInfo) {
        audio.removeDialog(3);
        audio.pendingItem = null;
        audio.trackInfoTitle = item.getTitle();
        // A null TrackInfo still opens the dialog, with artist, album and year empty. Title and
        // description always come from the item.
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
        audio.trackInfoDescription = item.getDescription();

        audio.trackInfoScrollY = 0;

        audio.showingTrackInfo = true;
        // The task is cleared before showDialog, so a later cancel finds no task to stop.
        audio.infoTask = null;

        audio.showDialog(2);
    }
}
