package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class CancelTaskListener implements android.content.DialogInterface.OnCancelListener {
    final AudioActivity2 audio;

    CancelTaskListener(AudioActivity2 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            AudioActivity2.access$5300(audio);
            AudioActivity2.access$5000(audio);
            audio.removeDialog(3);
        }
    }
}
