/*
 * Closes the loading dialog and opens the track-info dialog showing only the item's title and
 * description, clearing the pending request.
 */
package com.mivorio.dev532887.app539953;

final class ShowEmptyInfoRunnable implements Runnable {
    final Audio99609 audio;
    final AudioItem item;

    ShowEmptyInfoRunnable(Audio99609 activity, AudioItem item) {
        audio = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio99609.DIALOG_GETTING_TRACK_INFO);
        audio.pendingItem = null;
        audio.trackInfoTask = null;
        audio.infoTitle = item.getTitle();
        // Fields that come from metadata are blanked so values from a previous track are not
        // shown.
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoShoutcast = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.showDialog(Audio99609.DIALOG_TRACK_INFO);
    }
}
