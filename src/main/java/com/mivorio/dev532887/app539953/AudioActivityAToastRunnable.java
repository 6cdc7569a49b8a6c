/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched, with the activity
 * as the toast's context.
 */
package com.mivorio.dev532887.app539953;

import android.widget.Toast;

final class AudioActivityAToastRunnable implements Runnable {
    final Audio99607 audio;

    AudioActivityAToastRunnable(Audio99607 that) {
        audio = that;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
