/*
 * Receives broadcasts and, for every one, asks its owner to refresh its audio cache, whatever the
 * action.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// audio cache
//
public class Audio99610$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio99610 owner;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		owner.refreshCache();
	}
}
