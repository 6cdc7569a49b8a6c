/*
 * Calls refreshCache on the Audio99605 held in its field for every broadcast it receives, whatever
 * the action.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99605$AudioCacheServiceReceiver extends BroadcastReceiver {
  Audio99605 activity;
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    activity.refreshCache();
  }
}
