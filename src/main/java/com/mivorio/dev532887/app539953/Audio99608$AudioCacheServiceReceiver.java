/*
 * Passes every broadcast it receives to refreshCache on the Audio99608 held in its activity field,
 * ignoring the intent's action and extras.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99608$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio99608 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshCache();
    }
}
