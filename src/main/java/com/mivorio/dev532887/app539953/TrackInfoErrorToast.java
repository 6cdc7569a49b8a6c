/*
 * Removes Audio99601's loading dialog and shows a long toast saying the track info could not be
 * fetched.
 */
package com.mivorio.dev532887.app539953;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {

    final Audio99601 activity;

    TrackInfoErrorToast(Audio99601 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(Audio99601.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
