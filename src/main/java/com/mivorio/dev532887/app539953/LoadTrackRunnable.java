/*
 * Opens Audio99602's track info dialog once an item's metadata has loaded. It removes the progress
 * dialog, fills the info fields from the item and its LoadResult through setTrackInfo, and shows
 * the dialog scrolled to the top.
 */
package com.mivorio.dev532887.app539953;

final class LoadTrackRunnable implements Runnable {

    final Audio99602 activity;
    final AudioItem item;
    final LoadResult metadata;

    LoadTrackRunnable(Audio99602 activity, AudioItem item, LoadResult metadata) {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    public final void run() {
        activity.removeDialog(Audio99602.DIALOG_GETTING_TRACK_INFO);
        activity.setTrackInfo(item, metadata);
        activity.scrollPosition = 0;
        activity.infoDialogShown = true;
        activity.showDialog(Audio99602.DIALOG_TRACK_INFO);
    }
}
