package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class CancelTaskListener implements android.content.DialogInterface.OnCancelListener {
    final Audio99609 audio;

    CancelTaskListener(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            Audio99609.access$5300(audio);
            Audio99609.access$5000(audio);
            audio.removeDialog(3);
        }
    }
}
