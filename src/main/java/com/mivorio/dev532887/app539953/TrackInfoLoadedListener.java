/*
 * When track details finish loading, closes the loading dialog, fills Audio99609's info fields
 * from the item and the details, clears the pending request and opens the track-info dialog.
 */
package com.mivorio.dev532887.app539953;

final class TrackInfoLoadedListener implements DetailsListener {
    final Audio99609 audio;
    final AudioItem item;

    TrackInfoLoadedListener(Audio99609 activity, AudioItem item) {
        audio = activity;
        this.item = item;
    }

    @Override
    public final void onDetailsLoaded(TrackInfo info) {
        audio.removeDialog(Audio99609.DIALOG_GETTING_TRACK_INFO);
        audio.pendingItem = null;
        audio.infoTitle = item.getTitle();
        // A null result blanks artist, album and year, while the title and description come from
        // the item in both cases.
        if (info != null) {
            audio.infoArtist = info.getArtist();
            audio.infoAlbum = info.getAlbum();
            audio.infoYear = info.getYear();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoYear = "";
        }
        audio.infoShoutcast = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        // With the task reference cleared, a later cancel handled by CancelTaskListener finds no
        // task and does nothing.
        audio.trackInfoTask = null;
        audio.showDialog(Audio99609.DIALOG_TRACK_INFO);
    }
}
