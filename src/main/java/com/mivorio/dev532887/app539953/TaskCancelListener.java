/*
 * When the dialog this listener is attached to is cancelled, it cancels the pending Audio99603
 * task, clears the pending task and item, and removes the loading dialog.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio99603 activity;

    TaskCancelListener(Audio99603 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancel the pending task
        if (activity.pendingTask != null) {
            // The null check above makes a second cancel do nothing, as well as a cancel after a
            // details callback has already cleared pendingTask.
            activity.pendingTask.cancel(true);
            activity.pendingTask = null;
            activity.pendingItem = null;
            activity.removeDialog(Audio99603.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
