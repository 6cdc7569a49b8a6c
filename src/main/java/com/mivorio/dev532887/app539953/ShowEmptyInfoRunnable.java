package com.mivorio.dev532887.app539953;

final class ShowEmptyInfoRunnable implements Runnable {
    final Audio99609 audio;
    final AudioItem item;

    ShowEmptyInfoRunnable(Audio99609 activity, AudioItem audioitem) {
        audio = activity;
        item = audioitem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio99609.access$5000(audio);
        Audio99609.access$5300(audio);
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoComment = "";
        audio.infoDescription = item.getDescription();
        Audio99609.access$4600(audio);
        audio.infoDialogShown = true;
        audio.showDialog(2);
    }
}
