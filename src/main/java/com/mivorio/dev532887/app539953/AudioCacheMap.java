/*
 * Keeps the download state of each audio URI as a CacheItem holding progress, state, file path and
 * cached flag. Setters create entries on demand, while getters never add entries and fall back to
 * CacheItem.empty(). Status changes reach the one registered CacheListener. For parceling and
 * saving, only the map goes across, so a copy has no listener.
 */
package com.mivorio.dev532887.app539953;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;

/**
 * the cache map: URI -> CacheItem; loaded and saved by AudioCacheLoader / AudioCacheSaver
 */
public class AudioCacheMap implements TrackLoader, Parcelable {
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    final HashMap<String, CacheItem> items;
    private CacheListener listener;

    public AudioCacheMap() {
        this(new HashMap<String, CacheItem>());
    }

    AudioCacheMap(HashMap<String, CacheItem> items) {
        this.items = items;
    }

    /**
     * Used only by setters, so each write has an entry to change and that entry stays in the map.
     */
    private CacheItem obtain(String item) {
        CacheItem cacheItem = items.get(item);
        if (cacheItem == null) {
            cacheItem = new CacheItem();
            items.put(item, cacheItem);
        }
        return cacheItem;
    }

    @Override
    public CacheItem getItem(String item) {
        CacheItem cacheItem = items.get(item);
        // An unknown URI gives the empty item instead of null and adds nothing to the map, so
        // hasItem stays false.
        return cacheItem != null ? cacheItem : CacheItem.empty();
    }

    @Override
    public String getCacheDirPath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev532887.app539953/cache";
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgress(String item, int progress) {
        obtain(item).progress = progress;
    }

    @Override
    public void setProgressAndStatus(String item, int progress, CacheState status) {
        setProgress(item, progress);
        setStatus(item, status);
    }

    @Override
    public void setStatus(String item, CacheState status) {
        CacheItem cacheItem = obtain(item);
        // The listener is told only on a real change, so setting the same state twice notifies
        // once.
        if (cacheItem.state != status) {
            cacheItem.state = status;
            if (listener != null) {
                listener.onStatusChanged(item, status);
            }
        }
    }

    @Override
    public void setFilePath(String item, String path) {
        obtain(item).filePath = path;
    }

    @Override
    public void setCached(String item, boolean cached) {
        obtain(item).cached = cached;
    }

    @Override
    public boolean hasItem(String item) {
        return items.containsKey(item);
    }

    @Override
    public boolean isDownloaded(String item) {
        return getItem(item).cached;
    }

    @Override
    public CacheState getStatus(String item) {
        return getItem(item).state;
    }

    @Override
    public String getFilePath(String item) {
        return getItem(item).filePath;
    }

    /**
     * The title is the last part of the stored path, not of the URI.
     */
    @Override
    public String getTitle(String item) {
        return new File(getFilePath(item)).getName();
    }

    @Override
    public String generatePath(String item) {
        String name = item.substring(item.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
        int dot = name.lastIndexOf('.');
        // The extension keeps only letters, digits and dots, so ".mp3" stays as is; a name with no
        // dot gets no extension.
        String extension = dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        // The file name is the URI's hashCode in hex plus the extension; a negative hash prints as
        // eight hex digits in two's complement.
        return getCacheDirPath() + File.separator + Integer.toHexString(item.hashCode()) + extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the map is written; the listener is not carried over to the copy.
        dest.writeSerializable(items);
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        @SuppressWarnings("unchecked")
        public AudioCacheMap createFromParcel(Parcel in) {
            // Reads back exactly the one serializable map that writeToParcel wrote.
            return new AudioCacheMap((HashMap<String, CacheItem>) in.readSerializable());
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
