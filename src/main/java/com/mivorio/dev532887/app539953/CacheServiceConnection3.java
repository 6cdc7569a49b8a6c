package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
    final AudioActivity2 audio;

    CacheServiceConnection3(AudioActivity2 activity) {
        audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.requestLoad("Audio99609_cache.dat");
        AudioActivity2.access$4800();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        AudioActivity2.access$7800(audio);
        AudioActivity2.access$4800();
    }
}
