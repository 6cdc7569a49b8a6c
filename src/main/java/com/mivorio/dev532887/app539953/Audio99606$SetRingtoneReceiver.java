/*
 * Receives the results of setting a ringtone and tells a success from an error by the intent
 * action, but does nothing in either case.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    public class Audio99606$SetRingtoneReceiver extends BroadcastReceiver {
        final Audio99606 activity;
        /**
         * The activity reference is passed in by the constructor and never replaced afterward.
         */
        public Audio99606$SetRingtoneReceiver(Audio99606 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Both results are currently ignored
            if ("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET".equals(action)) {

            } else if ("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }
