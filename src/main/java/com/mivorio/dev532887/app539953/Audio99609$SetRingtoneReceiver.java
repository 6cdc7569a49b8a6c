/*
 * Listens for the ringtone service's two result actions, RINGTONE_SET and ERROR, and does nothing
 * with either; the owner it is built with is stored but never used here.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio99609$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio99609 owner;

	public Audio99609$SetRingtoneReceiver(Audio99609 audio) {
		owner = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing to update when the ringtone is set
		} else if ("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR".equals(action)) {
			// Errors are not shown
		}
	}
}
