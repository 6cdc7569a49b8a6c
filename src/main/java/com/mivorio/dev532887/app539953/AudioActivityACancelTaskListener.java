package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class AudioActivityACancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio99607 audio;

    AudioActivityACancelTaskListener(Audio99607 that) {
        audio = that;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);
            Audio99607.resetTrackInfo(audio);
            Audio99607.clearLoadState(audio);
            audio.removeDialog(3);
        }
    }
}
