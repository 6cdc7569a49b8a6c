/*
 * Handles the loaded details for one AudioItem in Audio99601. It closes the progress dialog,
 * copies the title, description and any artist, album and year into the activity's info fields,
 * and opens the track info dialog. A null trackInfo blanks those three fields instead of failing.
 */
package com.mivorio.dev532887.app539953;

final class AudioTrackInfoCallback implements DetailsListener {

    final Audio99601 activity;
    final AudioItem item;

    AudioTrackInfoCallback(Audio99601 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onDetailsLoaded(TrackInfo trackInfo) {
        activity.removeDialog(Audio99601.DIALOG_GETTING_TRACK_INFO);
        activity.pendingItem = null;
        activity.infoTitle = item.getTitle();
        if (trackInfo != null) {
            activity.infoArtist = trackInfo.getArtist();
            activity.infoAlbum = trackInfo.getAlbum();
            activity.infoYear = trackInfo.getYear();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
        }
        activity.infoShoutcast = "";
        activity.infoDescription = item.getDescription();
        // Reset so the new info dialog starts at the top, since the scroll runnable restores this
        // offset.
        activity.scrollPosition = 0;
        activity.infoDialogShown = true;
        activity.infoTask = null;
        activity.showDialog(Audio99601.DIALOG_TRACK_INFO);
    }
}
