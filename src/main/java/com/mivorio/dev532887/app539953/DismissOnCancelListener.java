/*
 * Clears Audio99601's infoDialogShown flag when the dialog it is attached to is cancelled, undoing
 * the flag set when the info dialog opens.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

    final Audio99601 activity;

    DismissOnCancelListener(Audio99601 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.infoDialogShown = false;
    }
}
