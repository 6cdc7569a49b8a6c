/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the audio screen; it
 * matches each by its action and leaves the screen unchanged in both cases.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99601$SetRingtoneReceiver extends BroadcastReceiver {
  final Audio99601 activity;
  
  public Audio99601$SetRingtoneReceiver(Audio99601 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET".equals(action)) {}else if ("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR".equals(action)) {}
  }
}
