/*
 * Android Service that owns the audio cache map and coordinates three helper services through
 * intents and broadcasts: a downloader for single files, and a saver and a loader that persist the
 * whole map. The TrackLoader overrides forward to cache and return neutral values when it is null.
 * Long operations start with startService and finish in the three receivers registered in
 * onCreate. Those receivers share the loading/saving flags, their filenames and the pendingFile
 * queue with this class, and re-announce results as AudioCache broadcasts. Switching files is
 * ordered: requestLoad saves the current file first, and the saver receiver then starts the queued
 * load.
 */
package com.mivorio.dev532887.app539953;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements TrackLoader {
    /**
     * True from startLoad until the loader receiver handles a matching outcome; onCreate and
     * onDestroy also reset it.
     */
    boolean loading;
    /**
     * True from startSave until the saver receiver handles a matching outcome.
     */
    boolean saving;
    CacheListener listener;
    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
    /**
     * An empty value means no cache has been loaded yet; only a matching LOADED in the loader
     * receiver sets it.
     */
    String cacheFile = ""; // current cache filename
    /**
     * Null until onCreate sets it to ""; startLoad ignores a request for the file held here, which
     * prevents duplicate concurrent loads.
     */
    String loadingFile; // loading filename
    /**
     * Null until onCreate sets it to ""; startSave ignores a request for the file held here.
     */
    String savingFile; // saving filename
    /**
     * The file requestLoad wants next, held while the current cache is being saved; "" means
     * nothing is queued.
     */
    String pendingFile = ""; // pending filename

    /**
     * Typed as TrackLoader, but startSave casts it to AudioCacheMap, so any replacement must be
     * that class. The loader receiver swaps it and onDestroy sets it to null.
     */
    TrackLoader cache = new AudioCacheMap();
    private final Handler handler = new Handler();

    /**
     * Like the other TrackLoader overrides, this forwards to cache. Once onDestroy has nulled
     * cache, they return neutral values such as CacheItem.empty(), "", false or NONE, or do
     * nothing.
     */
    @Override
    public CacheItem getItem(String item) {
        if (cache != null) {
            return cache.getItem(item);
        }
        return CacheItem.empty();
    }

    @Override
    public String getCacheDirPath() {
        if (cache != null) {
            return cache.getCacheDirPath();
        }
        return "";
    }

    @Override
    public void setListener(CacheListener listener) {
        // Stores the listener on the service only; the map's own listener is the
        // ServiceCacheListener set in onCreate.
        this.listener = listener;
    }

    @Override
    public void setProgress(String item, int progress) {
        if (cache != null) {
            cache.setProgress(item, progress);
        }
    }

    @Override
    public void setProgressAndStatus(String item, int progress, CacheState status) {
        if (cache != null) {
            cache.setProgressAndStatus(item, progress, status);
        }
    }

    @Override
    public void setStatus(String item, CacheState status) {
        if (cache != null) {
            cache.setStatus(item, status);
        }
    }

    @Override
    public void setFilePath(String item, String path) {
        if (cache != null) {
            cache.setFilePath(item, path);
        }
    }

    /**
     * Relays a finished download using the same extra keys FileDownloader used, adding the
     * autoplay flag.
     */
    void broadcastDownloaded(String item, String toFile, boolean autoplay) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.DOWNLOADED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", item);
        broadcastIntent.putExtra("com.mivorio.dev532887.app539953.extra.TO_PATH", toFile);
        broadcastIntent.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", autoplay);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void setCached(String item, boolean cached) {
        if (cache != null) {
            cache.setCached(item, cached);
        }
    }

    /**
     * Returns true when the item is already present or a download was queued. Returns false for a
     * null cache, a null or empty item, or unwritable external storage. Completion is reported
     * later through FileDownloaderReceiver, not by this return value.
     */
    public boolean download(String item, boolean overwrite, boolean autoplay) {
        if (cache == null || item == null || item.length() <= 0) {
            return false;
        }
        // With overwrite false and the item marked downloaded, the network is skipped only if the
        // file is still on disk; a deleted file falls through to a fresh download.
        if (!overwrite && cache.isDownloaded(item)) {
            String toFile = cache.getFilePath(item);
            File saveFile = new File(toFile);
            if (saveFile.exists()) {
                // Reset to READY and announced as ALREADY_IN_CACHE, so callers get the path and
                // autoplay flag as they would after a download.
                cache.setStatus(item, CacheState.READY);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.ALREADY_IN_CACHE");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", item);
                broadcastIntent.putExtra("com.mivorio.dev532887.app539953.extra.TO_PATH", toFile);
                broadcastIntent.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", autoplay);
                sendBroadcast(broadcastIntent);
                return true;
            }
        }

        // Check if external storage is available
        if (CacheSettings.isExternalStorageWritable()) {
            // downloading...
            cache.setStatus(item, CacheState.QUEUED);
            // mkdirs returns false when the directory already exists, so its result is not treated
            // as an error.
            File directory = new File(cache.getCacheDirPath());
            directory.mkdirs();
            // The generated path is stored on the item before the intent is built, and the intent
            // reads it back from the cache.
            String toFile = cache.generatePath(item);
            cache.setFilePath(item, toFile);
            // download via INTENT and FileDownloader
            Intent intent = new Intent(this, FileDownloader.class);
            intent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", item);
            intent.putExtra("com.mivorio.dev532887.app539953.extra.TO_PATH", cache.getFilePath(item));
            intent.putExtra("com.mivorio.dev532887.app539953.extra.ACCEPT_HEADER", "audio/*");
            intent.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", autoplay);
            intent.putExtra("com.mivorio.dev532887.app539953.extra.OVERWRITE", false);
            ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
            unacceptableMimeTypes.add("text/html");
            intent.putStringArrayListExtra("com.mivorio.dev532887.app539953.extra.UNACCEPTABLE_MIME_TYPES",
                    unacceptableMimeTypes);
            // The download runs in FileDownloader; until it broadcasts, the item stays QUEUED.
            startService(intent);
            return true;
        }
        return false;
    }

    /**
     * Uses the same action as broadcastErrorMessage and broadcastErrorFile; listeners tell them
     * apart by the extras, here an empty FILE.
     */
    void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * The status is sent as its enum name, so it travels as a plain string extra.
     */
    void broadcastStatusChange(String item, CacheState status) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.STATUS", status.name());
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILE", item);
        sendBroadcast(intent);
    }

    void broadcastDownloading(String item, String toFile) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", item);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.TO_PATH", toFile);
        sendBroadcast(intent);
    }

    @Override
    public boolean hasItem(String item) {
        if (cache != null) {
            return cache.hasItem(item);
        }
        return false;
    }

    /**
     * The deleted file's path travels under the TO_PATH key, matching the other item broadcasts.
     */
    void broadcastDeleted(String item, String fromFile) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", item);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.TO_PATH", fromFile);
        sendBroadcast(intent);
    }

    @Override
    public boolean isDownloaded(String item) {
        if (cache != null) {
            return cache.isDownloaded(item);
        }
        return false;
    }

    @Override
    public CacheState getStatus(String item) {
        if (cache != null) {
            return cache.getStatus(item);
        }
        return CacheState.NONE;
    }

    /**
     * Carries the downloader's message plus the item under FILE, on the shared ERROR action.
     */
    void broadcastErrorMessage(String item, String error) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE", error);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILE", item);
        sendBroadcast(intent);
    }

    @Override
    public String getFilePath(String item) {
        if (cache != null) {
            return cache.getFilePath(item);
        }
        return "";
    }

    @Override
    public String getTitle(String item) {
        if (cache != null) {
            return cache.getTitle(item);
        }
        return "";
    }

    @Override
    public String generatePath(String item) {
        if (cache != null) {
            return cache.generatePath(item);
        }
        return "";
    }

    /**
     * Start Cache loader to load Audio Cache from file
     */
    void startLoad(String filename) {
        // The loadingFile check stops a second load of the same file while one is running. A load
        // of a different file is not blocked.
        if (filename == null || filename.length() <= 0 || cache == null
                || filename.equals(loadingFile)) {
            return;
        }
        Intent intent = new Intent(this, AudioCacheLoader.class);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILENAME", filename);
        // State is set before the loader can report back, because the loader receiver matches
        // results against loadingFile.
        loading = true;
        loadingFile = filename;
        startService(intent);
        // A load started directly also consumes a matching queued request, so the saver receiver
        // won't start it twice.
        if (filename.equals(pendingFile)) {
            pendingFile = "";
        }
    }

    /**
     * Request load Cache
     */
    public void requestLoad(String filename) {
        // Ignores a null or empty filename.
        if (filename == null || filename.length() <= 0) {
            return;
        }
        // if previous cache file was not defined, i.e. data were not loaded!
        if (cacheFile == null || cacheFile.length() == 0) {
            // Nothing has been loaded, so there is nothing to save first.
            startLoad(filename);
            return;
        }
        // if filename is the same return
        if (filename.equals(cacheFile)) {
            // The requested file is already current, so any queued switch is dropped too.
            pendingFile = "";
            return;
        }
        // first save before load
        pendingFile = filename;
        // Example: with cacheFile "a.dat", requestLoad("b.dat") queues "b.dat" and saves "a.dat".
        // When the saver reports on "a.dat", its receiver calls startLoad("b.dat").
        startSave(cacheFile);
    }

    /**
     * Cancel downloading single file from cache
     */
    public void cancelDownload(String item) {
        // Ignores a null cache and a null or empty item.
        if (cache == null || item == null || item.length() <= 0) {
            return;
        }
        CacheState status = cache.getStatus(item);
        // Only a DOWNLOADING item gets a cancel request; QUEUED and every other status are left
        // untouched.
        if (status == CacheState.QUEUED) {
            // queued items are not cancelled
        } else if (status == CacheState.DOWNLOADING) {
            // cancel downloading item
            Intent cancelIntent = new Intent("com.mivorio.dev532887.app539953.FileDownloader.action.CANCEL", null,
                    getApplicationContext(), FileDownloader.class);
            cancelIntent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", item);
            // The cancel is delivered as a new command to FileDownloader, addressed by the item's
            // URI.
            startService(cancelIntent);
        }
    }

    /**
     * Delete single item from cache
     */
    public boolean deleteItem(String item) {
        // Returns false for bad input, unwritable storage or an item not marked downloaded.
        // Otherwise it returns true, including when a delete was only started in the background or
        // the stored path is empty.
        if (cache == null || item == null || item.length() <= 0) {
            return false;
        }
        if (CacheSettings.isExternalStorageWritable() && cache.isDownloaded(item)) {
            String fromFile = cache.getFilePath(item);
            if (fromFile != null && fromFile.length() > 0) {
                File saveFile = new File(fromFile);
                if (saveFile.exists()) {
                    // delete file in background thread
                    FileDeleteTask task = new FileDeleteTask(new DeleteCallback(this, item, fromFile));
                    // The file is deleted off the main thread; DeleteCallback receives this
                    // service, the item and the path for completing the delete.
                    task.execute(fromFile);
                } else {
                    // The file is already gone, so only the flags are reset: uncached, and READY
                    // so it can be downloaded again.
                    cache.setCached(item, false);
                    cache.setStatus(item, CacheState.READY);
                    return true;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Start cache saver to save Audio Cache to file
     */
    private void startSave(String filename) {
        // The savingFile check stops a second save of the same file while one is in flight.
        if (filename == null || filename.length() <= 0 || cache == null
                || filename.equals(savingFile)) {
            return;
        }
        Intent intent = new Intent(this, AudioCacheSaver.class);
        // The whole map is handed to the saver inside the intent; the cast fails if cache is not
        // an AudioCacheMap.
        intent.putExtra("com.mivorio.dev532887.app539953.extra.AUDIO_CACHE", (AudioCacheMap)cache);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILENAME", filename);
        saving = true;
        // Set so that the saver receiver can match the result to this save.
        savingFile = filename;
        startService(intent);
    }

    void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    void broadcastErrorFile(String file) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FILE", file);
        sendBroadcast(intent);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ServiceBinder wrapping this service.
        return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks Android to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    @Override
    public void onCreate() {
        // An EMPTY map counts as absent, and a fresh map is created so that later writes have
        // somewhere to go.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            // check if EMPTY, for some reason cache wasn't loaded!
            cache = new AudioCacheMap();
        }
        // Attaches this service's listener to the map created here; a map later installed by the
        // loader receiver gets a LoadedCacheListener instead.
        cache.setListener(new ServiceCacheListener(this));

        // create downloader receiver
        if (downloaderReceiver == null) {
            // Listens for all four FileDownloader outcomes, each under CATEGORY_DEFAULT as the
            // senders in this class use.
            IntentFilter iFilter = new IntentFilter("com.mivorio.dev532887.app539953.FileDownloader.broadcast.DOWNLOADED");
            iFilter.addAction("com.mivorio.dev532887.app539953.FileDownloader.broadcast.DOWNLOADING");
            iFilter.addAction("com.mivorio.dev532887.app539953.FileDownloader.broadcast.CANCELLED");
            iFilter.addAction("com.mivorio.dev532887.app539953.FileDownloader.broadcast.ERROR");
            iFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            registerAppReceiver(downloaderReceiver, iFilter);
        }

        // create cache saver receiver
        if (saverReceiver == null) {
            IntentFilter iFilter = new IntentFilter("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.SAVED");
            iFilter.addAction("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.CANCELLED");
            iFilter.addAction("com.mivorio.dev532887.app539953.AudioCacheSaver.broadcast.ERROR");
            iFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            registerAppReceiver(saverReceiver, iFilter);
            // Saving state is reset together with registering its receiver, so no earlier
            // in-flight save is awaited.
            saving = false;
            savingFile = "";
        }

        // create cache loader receiver
        if (loaderReceiver == null) {
            IntentFilter iFilter = new IntentFilter("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.LOADED");
            iFilter.addAction("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.CANCELLED");
            iFilter.addAction("com.mivorio.dev532887.app539953.AudioCacheLoader.broadcast.ERROR");
            iFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            registerAppReceiver(loaderReceiver, iFilter);
            // Loading state is reset together with registering its receiver, as for saving.
            loading = false;
            loadingFile = "";
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receivers are registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach them. Earlier versions lack the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means the result of the final save below is no longer handled by
        // this service.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            // Clearing savingFile keeps an earlier in-flight save of the same file from blocking
            // the final save.
            savingFile = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // save the cache, if needed
        startSave(cacheFile);
        if (cache != null) {
            cache.setListener(null);
        }
        // After this, the TrackLoader overrides return their neutral defaults.
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();

        // START only ensures the service is running; no other work is done.
        if (action.equals("com.mivorio.dev532887.app539953.AudioCache.action.START")) {
            // nothing to do for now!
        } else if (action.equals("com.mivorio.dev532887.app539953.AudioCache.action.SAVE_CACHE")) {
            // save cache to the filename
            String fileName = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            if (fileName == null || fileName.length() == 0) {
                // A missing or empty FILENAME falls back to the default cache file name, and
                // LOAD_CACHE below uses the same default.
                fileName = "com.mivorio.dev532887.app539953_cache.dat";
            }
            startSave(fileName);
        } else if (action.equals("com.mivorio.dev532887.app539953.AudioCache.action.LOAD_CACHE")) {
            // load cache from the filename
            String fileName = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FILENAME");
            if (fileName == null || fileName.length() == 0) {
                fileName = "com.mivorio.dev532887.app539953_cache.dat";
            }
            // Goes straight to startLoad, unlike requestLoad, so the current cache is not saved
            // first.
            startLoad(fileName);
        } else if (action.equals("com.mivorio.dev532887.app539953.AudioCache.action.SET_ITEM")) {
            // setting item to the cache, not implemented for now
        } else if (action.equals("com.mivorio.dev532887.app539953.AudioCache.action.DOWNLOAD")) {
            // download file
            String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev532887.app539953.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", false);
            // The boolean result is dropped; callers learn the outcome only from the broadcasts.
            download(item, overwrite, autoplay);
        } else if (action.equals("com.mivorio.dev532887.app539953.AudioCache.action.DELETE")) {
            // delete file
            String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
            // The result is dropped, as for DOWNLOAD.
            deleteItem(item);
        }
        // Tells the system to not try to recreate the service after it has been
        // killed.
        return START_NOT_STICKY;
    }
}
