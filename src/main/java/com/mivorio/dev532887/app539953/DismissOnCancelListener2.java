/*
 * Clears Audio99602's infoDialogShown flag when the dialog it is attached to is cancelled, undoing
 * the flag set when the info dialog opens.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DismissOnCancelListener2 implements DialogInterface.OnCancelListener {

    final Audio99602 activity;

    DismissOnCancelListener2(Audio99602 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.infoDialogShown = false;
    }
}
