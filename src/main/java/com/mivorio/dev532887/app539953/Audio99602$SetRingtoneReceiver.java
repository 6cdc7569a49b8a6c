/*
 * Receives the ringtone service's broadcasts for an Audio99602 given at construction and tells the
 * RINGTONE_SET action apart from ERROR; any other action passes both checks.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99602$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio99602 audio;

   public Audio99602$SetRingtoneReceiver(Audio99602 audio) {
      this.audio = audio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if ("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET".equals(action)) {
      } else if ("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR".equals(action)) {
      }
   }
}
