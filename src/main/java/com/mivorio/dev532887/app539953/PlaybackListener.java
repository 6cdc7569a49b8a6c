package com.mivorio.dev532887.app539953;

final class PlaybackListener implements LoadListener {
    final Audio99609 audio;
    final AudioItem item;

    PlaybackListener(Audio99609 activity, AudioItem audioitem) {
        audio = activity;
        item = audioitem;
    }

    @Override
    public final void onLoaded(LoadResult loadresult) {
        audio.showTrackInfoAsync(item, loadresult);
    }

    @Override
    public final void onError(String s, int i) {
        String message = "onError: " + i + " for: " + s;
        switch (i) {
        case -3:
        case -1:
            audio.failedItemKey = s;
            break;
        }
    }
}
