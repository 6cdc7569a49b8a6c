package com.mivorio.dev532887.app539953;

final class ShowTrackInfoAltRunnable implements Runnable {
    final Audio99610 audio;
    final AudioItem item;
    final LoadResult response;

    ShowTrackInfoAltRunnable(Audio99610 activity, AudioItem audioitem, LoadResult loadresult) {
        audio = activity;
        item = audioitem;
        response = loadresult;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.setTrackInfo(item, response);
        audio.trackInfoScrollY = 0;
        audio.infoDialogShown = true;
        audio.showDialog(2);
    }
}
