/*
 * Handles a finished details lookup for one AudioItem in Audio99604. It closes the loading dialog,
 * clears the pending item and task, and copies the item's title and description into the
 * activity's track-info fields, along with artist, album and year from the result. It then opens
 * the track-info dialog scrolled to the top.
 */
package com.mivorio.dev532887.app539953;

final class AltDetailsCallback implements DetailsListener {
    final Audio99604 activity;
    final AudioItem item;

    AltDetailsCallback(Audio99604 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onDetailsLoaded(TrackInfo info) {
        // Store content
        activity.removeDialog(Audio99604.DIALOG_GETTING_TRACK_INFO);
        activity.pendingItem = null;
        activity.trackInfoTitle = this.item.getTitle();

        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }

        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = this.item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.pendingTask = null;
        // Show the dialog
        activity.showDialog(Audio99604.DIALOG_TRACK_INFO);

    }
}
