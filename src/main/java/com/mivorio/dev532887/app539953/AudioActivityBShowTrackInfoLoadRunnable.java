/*
 * On run, closes dialog 3, lets Audio99608.setTrackInfo fill the track info from the item and the
 * load result, resets the scroll to the top and opens dialog 2.
 */
package com.mivorio.dev532887.app539953;

final class AudioActivityBShowTrackInfoLoadRunnable implements Runnable {
    final Audio99608 audio;
    final AudioItem item;
    final LoadResult result;

    AudioActivityBShowTrackInfoLoadRunnable(Audio99608 that, AudioItem audioItem, LoadResult loadResult) {
        audio = that;
        item = audioItem;
        result = loadResult;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);

        Audio99608.setTrackInfo(audio, item, result);

        audio.trackInfoScrollY = 0;

        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
