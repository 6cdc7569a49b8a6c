/*
 * Turns FileDownloader broadcasts into status changes on the service's cache and into broadcasts
 * under the AudioCache action names. Each branch reads the source URI extra and acts only on a
 * non-empty URI that the cache already holds, so downloads of untracked items change nothing.
 * DOWNLOADING and DOWNLOADED rebroadcast the item with its target path, and DOWNLOADED also marks
 * it cached and passes the autoplay flag on. CANCELLED only records the status. ERROR records the
 * status, then rebroadcasts the downloader's message if one is present, else a generic error.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class for file downloader receiver
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev532887.app539953.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
            // The hasItem check keeps a stray broadcast from creating state for a URI the cache
            // never queued.
            if (item != null && item.length() > 0 && service.cache.hasItem(item)) {
                String toFile = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.TO_PATH");
                service.cache.setStatus(item, CacheState.DOWNLOADING);
                service.broadcastDownloading(item, toFile);
            }
        }
        // A plain if rather than else-if, but the action strings are distinct, so at most one
        // branch runs per broadcast.
        if ("com.mivorio.dev532887.app539953.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
            if (item != null && item.length() > 0 && service.cache.hasItem(item)) {
                String toFile = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.TO_PATH");
                // Both the cached flag and the status are set, since download() relies on
                // isDownloaded to skip repeat downloads.
                service.cache.setCached(item, true);
                service.cache.setStatus(item, CacheState.DOWNLOADED);
                // A missing extra counts as false, so playback is not started unless the request
                // asked for it.
                boolean autoplay = intent.getBooleanExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", false);
                service.broadcastDownloaded(item, toFile, autoplay);
            }
        } else if ("com.mivorio.dev532887.app539953.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
            if (item != null && item.length() > 0 && service.cache.hasItem(item)) {
                // No broadcast is sent for a cancel; listeners learn of it only through the
                // cache's status.
                service.cache.setStatus(item, CacheState.CANCELLED);
            }
        } else if ("com.mivorio.dev532887.app539953.FileDownloader.broadcast.ERROR".equals(action)) {
            String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
            if (item != null && item.length() > 0 && service.cache.hasItem(item)) {
                service.cache.setStatus(item, CacheState.ERROR);
                String error = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE");
                // An empty message is treated like a missing one and falls back to the generic
                // error broadcast, whose FILE extra is "".
                if (error != null && error.length() > 0) {
                    service.broadcastErrorMessage(item, error);
                } else {
                    service.broadcastError();
                }
            }
        }
    }
}
