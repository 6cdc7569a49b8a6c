/*
 * Runs in the background to reconcile Audio99602's cache entries with storage and playback state
 * for each track in its playlist. For each cached track, the cached flag is dropped when storage
 * is unreadable or the file is gone. Queued downloadable non-live items are downloaded when
 * storage is writable, and leftover PLAYING or STREAMING marks become STOPPED. When the audio
 * service plays this same playlist, its current track is marked STREAMING, PLAYING or PAUSED. A
 * true result makes onPostExecute refresh the list adapter.
 */
package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {

    /**
     * Must be assigned before execute(), because doInBackground reads it without a null check.
     */
    Audio99602 activity;

    protected final Object doInBackground(Object[] params) {
        // With no playlist or no cache service, FALSE is returned and the list is not refreshed.
        if (activity.playlist != null && activity.cacheService != null) {
            boolean storageReadable = CacheSettings.isExternalStorageReadable();
            boolean storageWritable = CacheSettings.isExternalStorageWritable();
            boolean changed = false;
            if (activity.audioService != null) {
                boolean servicePlaysPlaylist;
                AudioItem currentItem;
                // Only when the service plays this exact playlist do current-track statuses apply;
                // otherwise an empty item is used and those updates are skipped.
                if (activity.playlist.matches(activity.audioService.getPlaylist())) {
                    servicePlaysPlaylist = true;
                    currentItem = activity.audioService.getCurrentItem();
                } else {
                    servicePlaysPlaylist = false;
                    currentItem = AudioItem.empty();
                }
                int count = activity.playlist.size();
                // isCancelled is tested per track, so a cancel ends the pass between tracks and
                // keeps the changes made so far.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getTrack(i);
                    if (item != null) {
                        String url = item.getUrl();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        if (activity.cacheService.hasItem(url)) {
                            // Tracks without a cache entry skip storage checks and only receive
                            // the current-track status below.
                            CacheItem cacheItem = activity.cacheService.getItem(url);
                            // A cached entry is kept only while storage is available and its file is usable
                            if (cacheItem.isCached() && !(storageReadable && activity.isFileCached(url))) {
                                activity.cacheService.setCached(url, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Downloads start only for queued items while storage is writable, and
                            // never for live streams or non-downloadable items.
                            if (storageWritable && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLiveStream()) {
                                    activity.cacheService.download(item.getUrl(), false, false);
                                }
                            } else
                            if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // Stale marks are cleared unless this is the service's current
                                // track in this playlist; for example, a track that was playing
                                // before a skip becomes STOPPED.
                                if (!servicePlaysPlaylist || !isCurrentItem) {
                                    activity.cacheService.setStatus(url, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // Set even for tracks without a cache entry; when the service is stopped,
                        // the track's status is not changed.
                        if (servicePlaysPlaylist && isCurrentItem) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.cacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.cacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if (activity.audioService.isPaused()) {
                                activity.cacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }

            } else {
                // Without an audio service, only stale cached flags are cleared; statuses and
                // downloads are not touched.
                int count = activity.playlist.size();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getTrack(i);
                    if (item != null) {
                        String url = item.getUrl();
                        if (activity.cacheService.hasItem(url)) {
                            CacheItem cacheItem = activity.cacheService.getItem(url);
                            if (cacheItem.isCached() && !(storageReadable && activity.isFileCached(url))) {
                                activity.cacheService.setCached(url, false);
                                changed = true;
                            }
                        }
                    }
                }

            }
            // Only flag or status changes set this; download requests alone leave it false.
            return Boolean.valueOf(changed);
        }
        return Boolean.FALSE;
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        // Runs on the UI thread, which is why the adapter notification happens here and not in
        // doInBackground.
        if (!isCancelled() && ((Boolean) result).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
