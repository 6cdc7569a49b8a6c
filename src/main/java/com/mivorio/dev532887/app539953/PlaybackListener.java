/*
 * Receives the outcome of loading a track's stream details for Audio99609: a loaded result is
 * passed on to be shown, and certain failures record the URL as failed.
 */
package com.mivorio.dev532887.app539953;

final class PlaybackListener implements LoadListener {
    final Audio99609 audio;
    final AudioItem item;

    PlaybackListener(Audio99609 activity, AudioItem item) {
        audio = activity;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        audio.showTrackInfoAsync(item, result);
    }

    @Override
    public final void onError(String url, int error) {
        // Only the bad-HTML and unreachable errors set failedItemKey; any other error code is
        // ignored.
        switch (error) {
        case StreamInfoTask.ERROR_BAD_HTML:
        case StreamInfoTask.ERROR_UNREACHABLE:
            audio.failedItemKey = url;
            break;
        }
    }
}
