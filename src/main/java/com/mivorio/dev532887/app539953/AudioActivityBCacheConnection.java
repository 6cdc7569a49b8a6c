/*
 * Tracks Audio99608's link to its cache service. On connect it stores the service, marks it bound,
 * asks it to load the activity's cache file and refreshes. On disconnect it clears both and
 * refreshes again.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioActivityBCacheConnection implements ServiceConnection {
    final Audio99608 audio;

    AudioActivityBCacheConnection(Audio99608 that) {
        audio = that;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        audio.cacheServiceBound = true;
        audio.audioCacheService.requestLoad("Audio99608_cache.dat");
        // Runs after the field and flag are set, so the refresh sees the bound service.
        audio.refreshCache();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheServiceBound = false;
        audio.audioCacheService = null;
        audio.refreshCache();
    }
}
