/*
 * Tells the ringtone-set and ringtone-error broadcasts apart by action, but both branches are
 * empty, so any broadcast delivered here has no effect.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// set ringtone
//
public class Audio99610$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio99610 owner;
	
	public Audio99610$SetRingtoneReceiver(Audio99610 owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();
		
		if("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET".equals(action)) 
		{
		}
		else if("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR".equals(action)) 
		{
		}
	}
}
