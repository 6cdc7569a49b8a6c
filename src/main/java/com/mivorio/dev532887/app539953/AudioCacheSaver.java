/*
 * Runs on the IntentService worker thread. It writes the map of the AudioCacheMap in the
 * AUDIO_CACHE extra to the private app file named by FILENAME. It then broadcasts SAVED or ERROR,
 * with the file name echoed. Only the bare HashMap is written, which is the form AudioCacheLoader
 * reads back.
 */
package com.mivorio.dev532887.app539953;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes the cache map AUDIO_CACHE to the file FILENAME and answers SAVED
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
        // The map arrives as a parceled copy, so changes made after the intent was sent are not
        // part of what is saved.
        AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev532887.app539953.extra.AUDIO_CACHE");
        Intent result = new Intent();
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra("com.mivorio.dev532887.app539953.extra.FILENAME", filename);
        try {
            // MODE_PRIVATE replaces any earlier file of the same name.
            ObjectOutputStream out = new ObjectOutputStream(openFileOutput(filename, MODE_PRIVATE));
            try {
                out.writeObject(cache.items);
            } finally {
                // Closing in finally also flushes the stream and frees the file when writeObject
                // throws.
                out.close();
            }
            result.setAction("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.SAVED");
        } catch (IOException e) {
            result.setAction("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.ERROR");
        }
        sendBroadcast(result);
    }
}
