/*
 * Receives the outcome of loading one AudioItem for Audio99607. A result goes to finishTrackInfo
 * together with the item captured at construction, and an error only records the failing URL.
 */
package com.mivorio.dev532887.app539953;

final class AudioActivityAItemCallback implements LoadListener {
    final Audio99607 audio;
    final AudioItem item;

    AudioActivityAItemCallback(Audio99607 that, AudioItem audioItem) {
        audio = that;
        item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        audio.finishTrackInfo(item, result);
    }

    @Override
    public final void onError(String url, int errorType) {
        // Remember the URL that failed with one of these error codes
        switch(errorType) {
            case StreamInfoTask.ERROR_BAD_HTML:
            case StreamInfoTask.ERROR_UNREACHABLE:
                audio.lastBadHtml = url;
                break;
            // Other error types are ignored and leave lastBadHtml as it was.
            default:
                break;
        }
    }
}
