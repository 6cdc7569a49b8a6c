/*
 * Receives the ringtone service's set and error broadcasts for the activity. Both actions are
 * matched, but their branches are empty, so receiving either one changes nothing.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99607$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio99607 activity;

    public Audio99607$SetRingtoneReceiver(Audio99607 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		
		if ("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
		} else if ("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
