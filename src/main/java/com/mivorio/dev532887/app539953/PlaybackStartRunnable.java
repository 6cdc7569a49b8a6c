/*
 * Shows the track-info dialog for an item and its LoadResult in Audio99603. It closes the loading
 * dialog, lets setTrackInfo fill the fields, resets the scroll position to the top and marks the
 * dialog as showing before opening it.
 */
package com.mivorio.dev532887.app539953;

final class PlaybackStartRunnable implements Runnable {
    final Audio99603 activity;
    final AudioItem item;
    final LoadResult info;

    PlaybackStartRunnable(Audio99603 activity, AudioItem item, LoadResult info) {
        this.activity = activity;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        // Show track info dialog
        activity.removeDialog(Audio99603.DIALOG_GETTING_TRACK_INFO);
        activity.setTrackInfo(this.item, this.info);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio99603.DIALOG_TRACK_INFO);
    }
}
