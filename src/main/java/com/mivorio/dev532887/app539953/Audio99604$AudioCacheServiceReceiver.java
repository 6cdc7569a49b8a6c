/*
 * Forwards every broadcast, whatever its action or extras, to the owner's refreshCache call.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99604$AudioCacheServiceReceiver extends BroadcastReceiver {
  Audio99604 owner;

  public void onReceive (Context context, Intent intent)
  {
    owner.refreshCache ();
  }
}
