/*
 * Connects Audio99602 to the cache service. On connect it stores the service, requests a load of
 * the activity's cache data file and refreshes the cache view. On disconnect it clears the bound
 * flag and the reference, then refreshes again, so later refreshes see no cache service.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

    final Audio99602 activity;

    CacheServiceConnection(Audio99602 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.requestLoad("Audio99602_cache.dat");
        activity.refreshCache();
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        activity.cacheService = null;
        activity.refreshCache();
    }
}
