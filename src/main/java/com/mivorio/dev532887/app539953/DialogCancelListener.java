/*
 * Clears showingTrackInfo on Audio99603 when the dialog this listener is attached to is cancelled.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio99603 activity;

    DialogCancelListener(Audio99603 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
