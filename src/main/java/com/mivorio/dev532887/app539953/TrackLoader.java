/*
 * Audio cache interface in which each entry is keyed by a track's URI string; callers read and set
 * an entry's progress, status, file path and cached flag, and a CacheListener is registered
 * through setListener.
 */
package com.mivorio.dev532887.app539953;

/**
 * the audio cache: tracks keyed by their URI
 */
public interface TrackLoader {
    CacheItem getItem(String item);
    String getCacheDirPath();
    void setListener(CacheListener listener);
    void setProgress(String item, int progress);
    void setProgressAndStatus(String item, int progress, CacheState status);
    void setStatus(String item, CacheState status);
    void setFilePath(String item, String path);
    void setCached(String item, boolean cached);
    boolean hasItem(String item);
    boolean isDownloaded(String item);
    CacheState getStatus(String item);
    String getFilePath(String item);
    String getTitle(String item);
    String generatePath(String item);
}
