/*
 * Runnable that replaces dialog 3 on an Audio99607 screen with dialog 2: it fills the track info
 * from the load result, scrolls it back to the top and marks the info as showing before showing
 * it.
 */
package com.mivorio.dev532887.app539953;

final class TrackInfoUpdater implements Runnable {
    final Audio99607 audio;
    final AudioItem item;
    final LoadResult result;

    TrackInfoUpdater(Audio99607 that, AudioItem audioItem, LoadResult loadResult) {
        audio = that;
        item = audioItem;
        result = loadResult;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);

        Audio99607.fillTrackInfo(audio, item, result);

        audio.trackInfoScrollY = 0;

        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
