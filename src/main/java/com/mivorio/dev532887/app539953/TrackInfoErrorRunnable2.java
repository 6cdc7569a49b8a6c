/*
 * Closes Audio99609's loading dialog and shows a long toast saying the track info could not be
 * obtained.
 */
package com.mivorio.dev532887.app539953;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
    final Audio99609 audio;

    TrackInfoErrorRunnable2(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio99609.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
