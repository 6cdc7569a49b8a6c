/*
 * Closes the Audio99603 loading dialog and shows a long toast with the unable_to_get_track_info
 * message, leaving the pending fields as they are.
 */
package com.mivorio.dev532887.app539953;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audio99603 activity;

    TrackInfoErrorRunnable(Audio99603 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(Audio99603.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
