/*
 * Binds the screen to AudioCacheService: on connect it asks the service to load its cache file and
 * refreshes, and on disconnect it clears the reference and refreshes again.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
	final Audio99601 owner;

	CacheServiceConnection4(Audio99601 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder iBinder) {
		owner.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
		owner.cacheServiceBound = true;
		
		owner.cacheService.requestLoad("Audio99601_cache.dat");
		owner.refreshCache();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		owner.cacheServiceBound = false;
		// The reference is cleared before refreshCache, so the refresh runs with no cache service.
		owner.cacheService = null;
		owner.refreshCache();
	}
}
