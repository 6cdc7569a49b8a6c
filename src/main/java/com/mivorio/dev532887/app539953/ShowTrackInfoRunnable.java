/*
 * Replaces Audio99609's loading dialog with the track-info dialog filled from the loaded result.
 */
package com.mivorio.dev532887.app539953;

final class ShowTrackInfoRunnable implements Runnable {
    final Audio99609 audio;
    final AudioItem item;
    final LoadResult response;

    ShowTrackInfoRunnable(Audio99609 activity, AudioItem item, LoadResult response) {
        audio = activity;
        this.item = item;
        this.response = response;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio99609.DIALOG_GETTING_TRACK_INFO);
        audio.setTrackInfo(item, response);
        // Resetting to 0 means the new dialog opens at the top rather than at the last saved
        // scroll position.
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.showDialog(Audio99609.DIALOG_TRACK_INFO);
    }
}
