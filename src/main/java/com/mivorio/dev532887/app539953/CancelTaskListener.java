/*
 * Stops an outstanding track-info request when the user cancels the loading dialog.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio99609 audio;

    CancelTaskListener(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.trackInfoTask != null) {
            // cancel(true) allows the worker thread to be interrupted; clearing the task and
            // pendingItem marks no request as outstanding.
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.pendingItem = null;
            audio.removeDialog(Audio99609.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
