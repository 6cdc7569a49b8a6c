package com.mivorio.dev532887.app539953;

final class ShowTrackInfoRunnable implements Runnable {
    final Audio99609 audio;
    final AudioItem item;
    final LoadResult response;

    ShowTrackInfoRunnable(Audio99609 activity, AudioItem audioitem, LoadResult loadresult) {
        audio = activity;
        item = audioitem;
        response = loadresult;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.setTrackInfo(item, response);
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.showDialog(2);
    }
}
