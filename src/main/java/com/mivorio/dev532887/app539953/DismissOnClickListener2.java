/*
 * Clears Audio99602's infoDialogShown flag when a dialog button it is attached to is clicked, so
 * the activity no longer treats the info dialog as open.
 */
package com.mivorio.dev532887.app539953;

import android.content.DialogInterface;

final class DismissOnClickListener2 implements DialogInterface.OnClickListener {

    final Audio99602 activity;

    DismissOnClickListener2(Audio99602 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.infoDialogShown = false;
    }
}
