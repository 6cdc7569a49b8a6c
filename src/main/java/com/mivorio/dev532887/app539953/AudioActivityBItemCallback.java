/*
 * Receives the outcome of loading one AudioItem for Audio99608. A result is passed with the
 * captured item to the static showTrackInfoAsync, and an error only records the failing URL.
 */
package com.mivorio.dev532887.app539953;

final class AudioActivityBItemCallback implements LoadListener {
    final Audio99608 audio;
    final AudioItem item;

    AudioActivityBItemCallback(Audio99608 that, AudioItem audioItem) {
        audio = that;
        item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Audio99608.showTrackInfoAsync(audio, item, result);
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
