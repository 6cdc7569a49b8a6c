/*
 * Forwards every broadcast it receives to the activity's updateCacheStatus and ignores the
 * intent's contents.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    public class Audio99606$AudioCacheServiceReceiver extends BroadcastReceiver {
        Audio99606 activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.updateCacheStatus();
        }
    }
