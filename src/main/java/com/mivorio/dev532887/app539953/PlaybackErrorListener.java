/*
 * Receives the outcome of loading info for one AudioItem in Audio99602. A successful load hands
 * the result to showTrackInfoAsync, while a bad-HTML or unreachable error records the URL in
 * failedUrl.
 */
package com.mivorio.dev532887.app539953;

final class PlaybackErrorListener implements LoadListener {

    final Audio99602 activity;
    final AudioItem item;

    PlaybackErrorListener(Audio99602 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onError(String url, int error) {
        switch (error) {
        case StreamInfoTask.ERROR_BAD_HTML:
        case StreamInfoTask.ERROR_UNREACHABLE:
            activity.failedUrl = url;
            break;
        // Other error codes are ignored, so failedUrl keeps its previous value.
        default:
            break;
        }
    }

    public final void onLoaded(LoadResult result) {
        activity.showTrackInfoAsync(item, result);
    }
}
