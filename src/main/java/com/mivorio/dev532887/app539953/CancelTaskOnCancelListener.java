/*
 * When the loading dialog is cancelled, cancels the running track info task, drops the pending
 * item and removes the progress dialog; with no task it does nothing.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {

    final Audio99601 activity;

    CancelTaskOnCancelListener(Audio99601 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        if (activity.infoTask != null) {
            activity.infoTask.cancel(true);
            // Cleared after cancel(true) so a repeated cancel finds no task and does nothing.
            activity.infoTask = null;
            activity.pendingItem = null;
            activity.removeDialog(Audio99601.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
