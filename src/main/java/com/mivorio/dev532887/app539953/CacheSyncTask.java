/*
 * Reconciles, on a background thread, the cache service's entry for each track in Audio99605's
 * playlist with the files on storage and with the player's state, then redraws the list if
 * anything changed. For each track with a cache entry it clears the cached flag when the file can
 * no longer be read, starts downloads for queued tracks when storage is writable, and resets stale
 * playing or streaming marks. The track the service is playing gets a PLAYING, STREAMING or PAUSED
 * status. With no audio service bound, only the cached flags are checked, and the Boolean result
 * tells onPostExecute whether to redraw.
 */
package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
    /**
     * Set by the caller before execute; doInBackground uses it without a null check.
     */
    Audio99605 audio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Without a playlist or a cache service there is nothing to sync, so false is returned and
        // the list is not redrawn.
        if (audio.playlist != null && audio.cacheService != null) {
            boolean storageReadable = CacheSettings.isExternalStorageReadable();
            boolean storageWritable = CacheSettings.isExternalStorageWritable();
            boolean changed = false;
            if (audio.audioService != null) {
                // servicePlaysPlaylist gates every current-track update below, so a current item
                // from another playlist is never used here.
                boolean servicePlaysPlaylist = audio.playlist.matches(audio.audioService.getPlaylist());
                AudioItem currentItem = (servicePlaysPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty());
                int count = audio.playlist.size();
                int index = 0;
                // Cancellation is checked between tracks, so a cancelled task stops after the
                // track it is on.
                while (!isCancelled() && index < count) {
                    AudioItem item = audio.playlist.getTrack(index);
                    if (item != null) {
                        String url = item.getUrl();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        if (audio.cacheService.hasItem(url)) {
                            CacheItem cacheItem = audio.cacheService.getItem(url);
                            // A cached mark is dropped when storage is unreadable or the file is
                            // gone; for example, unreadable storage clears the mark on every
                            // cached entry visited.
                            if (cacheItem.isCached() && (!storageReadable || !audio.isFileCached(url))) {
                                audio.cacheService.setCached(url, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Queued tracks download only to writable storage, and only when the
                            // item is downloadable and not a live stream.
                            if (storageWritable && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLiveStream()) {
                                    audio.cacheService.download(item.getUrl(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!servicePlaysPlaylist || !isCurrentItem)) {
                                // A PLAYING or STREAMING mark on a track that is not the one now
                                // playing from this playlist is reset to STOPPED.
                                audio.cacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs whether or not the track had a cache entry; when the player is
                        // neither playing nor paused the status is left as is.
                        if (servicePlaysPlaylist && isCurrentItem) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setStatus(url, CacheState.STREAMING);
                                } else {
                                    audio.cacheService.setStatus(url, CacheState.PLAYING);
                                }
                                changed = true;
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    index++;
                }
            } else {
                // With no audio service there is no current track, so only stale cached flags are
                // cleared.
                int count = audio.playlist.size();
                for (int index = 0; !isCancelled() && index < count; index++) {
                    AudioItem item = audio.playlist.getTrack(index);
                    if (item != null) {
                        String url = item.getUrl();
                        if (audio.cacheService.hasItem(url) && audio.cacheService.getItem(url).isCached()
                                && (!storageReadable || !audio.isFileCached(url))) {
                            audio.cacheService.setCached(url, false);
                            changed = true;
                        }
                    }
                }

            }
            return Boolean.valueOf(changed);
        } else {
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A cancelled task skips the redraw even if it changed entries.
        boolean changed = (Boolean) result;
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
