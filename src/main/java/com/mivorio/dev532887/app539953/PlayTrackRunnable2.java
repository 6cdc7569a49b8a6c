/*
 * Shows Audio99602's info dialog with only the item's title and description. It closes the
 * progress dialog, clears the pending item and task, blanks the other info fields and opens the
 * dialog at the top.
 */
package com.mivorio.dev532887.app539953;

final class PlayTrackRunnable2 implements Runnable {

    final Audio99602 activity;
    final AudioItem item;

    PlayTrackRunnable2(Audio99602 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        activity.removeDialog(Audio99602.DIALOG_GETTING_TRACK_INFO);
        activity.pendingItem = null;
        activity.infoTask = null;
        activity.infoTitle = item.getTitle();
        // Blanked so that values from an earlier track don't appear next to this item's title.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoYear = "";
        activity.infoShoutcast = "";
        activity.infoDescription = item.getDescription();
        activity.scrollPosition = 0;
        activity.infoDialogShown = true;
        activity.showDialog(Audio99602.DIALOG_TRACK_INFO);
    }
}
