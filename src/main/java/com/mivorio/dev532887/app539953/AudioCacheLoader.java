/*
 * Runs on the IntentService worker thread. It loads the serialized cache map named by the FILENAME
 * extra and answers with a broadcast: LOADED with the map in AUDIO_CACHE, or ERROR without it. The
 * format it reads is the bare HashMap that AudioCacheSaver writes.
 */
package com.mivorio.dev532887.app539953;

import android.app.IntentService;
import android.content.Intent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * Reads the cache map file FILENAME and hands the map back with LOADED
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
        Intent result = new Intent();
        result.addCategory(Intent.CATEGORY_DEFAULT);
        // The file name is sent back in both outcomes, so a receiver can tell which request a
        // reply belongs to.
        result.putExtra("com.mivorio.dev532887.app539953.extra.FILENAME", filename);
        try {
            AudioCacheMap cache;
            try {
                FileInputStream file = openFileInput(filename);
                try {
                    ObjectInputStream in = new ObjectInputStream(file);
                    // The cast is unchecked: a file holding another object type gives a
                    // ClassCastException here or a later one when the map is used, and the first
                    // case ends in ERROR.
                    cache = new AudioCacheMap((HashMap<String, CacheItem>) in.readObject());
                } finally {
                    // The file is closed even if reading or casting fails.
                    file.close();
                }
            } catch (FileNotFoundException e) {
                // nothing saved yet: an empty cache
                cache = new AudioCacheMap();
            }
            result.setAction("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.LOADED");
            result.putExtra("com.mivorio.dev532887.app539953.extra.AUDIO_CACHE", cache);
        } catch (Exception e) {
            result.setAction("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.ERROR");
        }
        sendBroadcast(result);
    }
}
