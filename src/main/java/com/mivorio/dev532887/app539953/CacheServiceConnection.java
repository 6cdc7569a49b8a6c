package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

    final Audio99602 activity;

    CacheServiceConnection(Audio99602 audio99602) {
        activity = audio99602;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.requestLoad("Audio99602_cache.dat");
        activity.refreshCache();
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.cacheServiceBound = false;
        activity.cacheService = null;
        activity.refreshCache();
    }
}
