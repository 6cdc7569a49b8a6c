/*
 * Replaces Audio99610's loading dialog with the track-info dialog filled from the loaded result.
 */
package com.mivorio.dev532887.app539953;

final class ShowTrackInfoAltRunnable implements Runnable {
    final Audio99610 audio;
    final AudioItem item;
    final LoadResult response;

    ShowTrackInfoAltRunnable(Audio99610 activity, AudioItem item, LoadResult response) {
        audio = activity;
        this.item = item;
        this.response = response;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio99610.DIALOG_GETTING_TRACK_INFO);
        audio.setTrackInfo(item, response);
        // The scroll offset is reset to the top so new info does not open at the old position.
        audio.trackInfoScrollY = 0;
        audio.infoDialogShown = true;
        audio.showDialog(Audio99610.DIALOG_TRACK_INFO);
    }
}
