/*
 * Shows track info for an item that has no fetched details. It closes dialog 3, clears the pending
 * item and task, and fills the trackInfo fields from the item, leaving artist, album, year and
 * shoutcast empty. It then opens dialog 2.
 */
package com.mivorio.dev532887.app539953;

final class AudioActivityBShowTrackInfoRunnable implements Runnable {
    final Audio99608 audio;
    final AudioItem item;

    AudioActivityBShowTrackInfoRunnable(Audio99608 that, AudioItem audioItem) {
        audio = that;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.pendingItem = null;
        audio.infoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();

        // Scroll position 0 puts the new info at the top, not where the last one was left.
        audio.trackInfoScrollY = 0;

        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
