/*
 * When a dialog is cancelled, any running info task of Audio99608 is stopped and the pending item
 * and dialog 3 are cleared.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class AudioActivityBCancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio99608 audio;

    AudioActivityBCancelTaskListener(Audio99608 that) {
        audio = that;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Does nothing when no task is pending, for example after a details callback has already
        // set infoTask to null.
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);
            audio.infoTask = null;
            audio.pendingItem = null;
            audio.removeDialog(3);
        }
    }
}
