/*
 * Receives the cache saver's SAVED, CANCELLED and ERROR broadcasts for the owning service. Each
 * outcome is acted on only when its filename equals service.savingFile; it then rebroadcasts,
 * clears the saving state and, if requestLoad queued a file in pendingFile, starts loading it.
 * This completes the save-then-load sequence: requestLoad saves the current cache first and relies
 * on this receiver to begin the load, whatever the save's outcome. The three branches differ only
 * in the broadcast they send.
 */
package com.mivorio.dev532887.app539953;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class for cache saver receiver
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            // Filters out results for a save this service is not waiting on, including ones
            // arriving after savingFile was reset.
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastSaved(filename);
                // check pending
                service.saving = false;
                // startSave rejects a filename equal to savingFile, so clearing it lets the same
                // file be saved again.
                service.savingFile = "";
                if (service.pendingFile != null && service.pendingFile.length() > 0) {
                    // The queued load starts even after a cancelled or failed save. For example,
                    // with cacheFile "a.dat" and pendingFile "b.dat", SAVED for "a.dat" calls
                    // startLoad("b.dat").
                    service.startLoad(service.pendingFile);
                    // Cleared even if startLoad returned early, such as when the file is already
                    // loading, so the request is dropped rather than retried.
                    service.pendingFile = "";
                }
            }
        } else if ("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastCancelled(filename);
                // check pending
                service.saving = false;
                service.savingFile = "";
                if (service.pendingFile != null && service.pendingFile.length() > 0) {
                    // Same queued-load step as after a successful save.
                    service.startLoad(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        } else if ("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastError();
                // check pending
                service.saving = false;
                service.savingFile = "";
                if (service.pendingFile != null && service.pendingFile.length() > 0) {
                    // Same queued-load step as after a successful save.
                    service.startLoad(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        }
    }
}
