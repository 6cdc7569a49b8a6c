/*
 * Shows the Audio99603 track-info dialog for an AudioItem with only its title and description,
 * after closing the loading dialog and clearing the pending item and task. Artist, album, year and
 * shoutcast are emptied so that no values from a previous track remain.
 */
package com.mivorio.dev532887.app539953;

final class ResetDetailsRunnable implements Runnable {
    final Audio99603 activity;
    final AudioItem item;

    ResetDetailsRunnable(Audio99603 activity,
            AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(Audio99603.DIALOG_GETTING_TRACK_INFO);
        activity.pendingItem = null;
        activity.pendingTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Reset track info and show dialog
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio99603.DIALOG_TRACK_INFO);
    }
}
