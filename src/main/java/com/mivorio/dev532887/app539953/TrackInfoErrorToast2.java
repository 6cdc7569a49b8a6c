/*
 * Removes Audio99602's loading dialog and shows a long toast saying the track info could not be
 * fetched.
 */
package com.mivorio.dev532887.app539953;

import android.widget.Toast;

final class TrackInfoErrorToast2 implements Runnable {

    final Audio99602 activity;

    TrackInfoErrorToast2(Audio99602 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(Audio99602.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
