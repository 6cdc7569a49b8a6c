/*
 * Clears showingTrackInfo on Audio99603 when any button of the dialog it is attached to is
 * pressed; which button it was is ignored.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final Audio99603 activity;

    DialogClickListener(Audio99603 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
