package com.mivorio.dev532887.app539953;

final class PlaybackErrorListener implements LoadListener {

    final Audio99602 activity;
    final AudioItem item;

    PlaybackErrorListener(Audio99602 audio99602, AudioItem audioitem) {
        activity = audio99602;
        item = audioitem;
    }

    public final void onError(String s, int i) {
        String s1 = "onError: " + i + " for: " + s;
        switch (i) {
        case -3:
        case -1:
            activity.failedUrl = s;
            break;
        default:
            break;
        }
    }

    public final void onLoaded(LoadResult loadresult) {
        activity.showTrackInfoAsync(item, loadresult);
    }
}
