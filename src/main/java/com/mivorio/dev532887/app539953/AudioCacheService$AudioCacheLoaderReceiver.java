/*
 * Receives the cache loader service's results for the owning AudioCacheService and applies them to
 * the service's shared fields. On LOADED, CANCELLED or ERROR it acts only when the filename extra
 * equals service.loadingFile, so results for any other file are ignored. A matching LOADED
 * installs the parcelled map as the service's cache and records its filename as cacheFile. Each
 * matching outcome rebroadcasts to the app, then clears loading and loadingFile so that startLoad
 * will accept a later request.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class for cache loading receiver
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            // A null or non-matching filename falls through silently; loadingFile is "" whenever
            // no load is running, so no real filename matches it then.
            if (filename != null && filename.equals(service.loadingFile)) {
                service.cacheFile = filename;
                // This replaces the whole map, so the ServiceCacheListener that onCreate attached
                // to the old map no longer applies to the new one.
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev532887.app539953.extra.AUDIO_CACHE");
                // If requestLoad had queued this same file, the queue is satisfied by this load.
                if (filename.equals(service.pendingFile)) {
                    service.pendingFile = "";
                }
                service.cache.setListener(new LoadedCacheListener(this));
                service.broadcastLoaded(filename);
                // startLoad refuses a filename equal to loadingFile, so without this reset the
                // same file could never be loaded again.
                service.loading = false;
                service.loadingFile = "";
            }
        } else if ("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile)) {
                service.broadcastCancelled(filename);
                service.loading = false;
                service.loadingFile = "";
            }
        } else if ("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFile = "";
            }
        }
    }
}
