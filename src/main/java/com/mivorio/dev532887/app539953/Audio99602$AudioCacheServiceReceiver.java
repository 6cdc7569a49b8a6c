package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver class for the AudioCacheService - refreshes the list
 * whenever the service broadcasts.
 *****************************************************************************/
public class Audio99602$AudioCacheServiceReceiver extends BroadcastReceiver {
   /**
    * Must be assigned before registering. Every broadcast, whatever its action, triggers
    * refreshCache.
    */
   Audio99602 audio;
   @Override
   public void onReceive(Context context, Intent intent) {
      audio.refreshCache();
   }
}
