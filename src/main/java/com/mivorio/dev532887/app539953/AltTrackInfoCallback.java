/*
 * Receives the result of a track-info load for one AudioItem in Audio99604. A success goes on to
 * showTrackInfoAsync; for two error codes the failing URL is recorded.
 */
package com.mivorio.dev532887.app539953;

final class AltTrackInfoCallback implements LoadListener {
    final Audio99604 activity;
    final AudioItem item;

    AltTrackInfoCallback(Audio99604 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult info) {
        activity.showTrackInfoAsync(this.item, info);
    }

    @Override
    public final void onError(String url, int errorCode) {
        // Only ERROR_BAD_HTML and ERROR_UNREACHABLE store the URL in lastBadHtml; other codes are
        // dropped.
        switch (errorCode) {
        case StreamInfoTask.ERROR_BAD_HTML:
        case StreamInfoTask.ERROR_UNREACHABLE:
            activity.lastBadHtml = url;
            break;
        default:
            break;
        }
    }
}
