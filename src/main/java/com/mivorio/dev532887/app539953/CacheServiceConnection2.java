/*
 * Binds Audio99603 to its cache service. On connect it stores the service, marks it bound, asks it
 * to load this activity's cache file and refreshes the cache state. On disconnect it clears both
 * and refreshes again.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Audio99603 activity;

    CacheServiceConnection2(Audio99603 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        // The file name is fixed per activity, so the Audio99604 connection loads a separate file.
        activity.audioCacheService.requestLoad("Audio99603_cache.dat");
        activity.refreshCache();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        // The service is cleared before refreshCache, so the refresh runs with no service.
        activity.audioCacheService = null;
        activity.refreshCache();
    }
}
