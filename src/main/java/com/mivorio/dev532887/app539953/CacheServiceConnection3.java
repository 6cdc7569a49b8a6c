/*
 * Tracks the cache service binding for Audio99609, asking the service to load its saved state file
 * on connect and refreshing the cache display on connect and on disconnect.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
    final Audio99609 audio;

    CacheServiceConnection3(Audio99609 activity) {
        audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.requestLoad("Audio99609_cache.dat");
        audio.refreshCache();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.cacheServiceBound = false;
        // Nulling the reference lets refreshCache and the sync tasks see that no cache service is
        // available.
        audio.cacheService = null;
        audio.refreshCache();
    }
}
