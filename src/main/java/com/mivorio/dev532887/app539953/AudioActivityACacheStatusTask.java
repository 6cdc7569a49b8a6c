package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass over the playlist that brings cache flags and play states in line with the
 * player; true means something changed and the list should redraw.
 */
final class AudioActivityACacheStatusTask extends AsyncTask<Object,
        Void,
        Boolean> {
    Audio99607 audio;

    @Override
    protected final Boolean doInBackground(
            Object... params) {
        // Without both a playlist and a cache service there is nothing to reconcile, so it reports
        // no change.
        if ((audio.playlist == null) || (audio.audioCacheService == null)) {
            return false;
        }

        boolean changed = false;
        // Unreadable storage clears every cached flag; unwritable storage stops queued downloads
        // from starting.
        boolean cacheTrackList = CacheSettings.isExternalStorageReadable();
        boolean cacheQueued = CacheSettings.isExternalStorageWritable();

        if (audio.audioService == null) {
            // Without a player only stale downloads are cleared
            int len = audio.playlist.size();

            for (int i = 0; i < len; i++) {
                // Cancellation is checked per track; changes already made stay and the partial
                // result is returned.
                if (this.isCancelled()) {
                    break;
                }

                AudioItem item = audio.playlist.getTrack(i);
                if (item == null) {
                    continue;
                }

                String key = item.getUrl();

                // Clears the cached flag when storage is unreadable or the track no longer checks
                // as cached.
                if (audio.audioCacheService.hasItem(key)
                        && audio.audioCacheService.getItem(key).isCached()
                        && ((!cacheTrackList) || (!Audio99607.isCached(
                                audio, key)))) {
                    audio.audioCacheService.setCached(key, false);
                    changed = true;
                }
            }

            return changed;
        }

        // The service's current item counts only when the service plays this same playlist;
        // otherwise AudioItem.empty() is compared instead.
        boolean isMineActive = audio.playlist.matches(
                audio.audioService.getPlaylist());
        AudioItem current = isMineActive ? audio.audioService.getCurrentItem()
                : AudioItem.empty();

        int len = audio.playlist.size();

        for (int i = 0; i < len; i++) {
            if (this.isCancelled()) {
                break;
            }

            AudioItem item = audio.playlist.getTrack(i);
            if (item == null) {
                continue;
            }

            String key = item.getUrl();
            boolean isCurrent = item.isSameAs(current);

            if (audio.audioCacheService.hasItem(key)) {
                CacheItem cacheItem = audio.audioCacheService.getItem(key);

                if (cacheItem.isCached()
                        && ((!cacheTrackList) || (!Audio99607.isCached(
                                audio, key)))) {
                    audio.audioCacheService.setCached(key, false);
                    changed = true;
                }

                CacheState state = cacheItem.getState();

                // Queued items start downloading only with writable storage, and never for live
                // streams or non-downloadable items.
                if (cacheQueued && (state == CacheState.QUEUED)) {
                    if (item.isDownloadable() && !item.getTrackType().isLiveStream()) {
                        audio.audioCacheService.download(item.getUrl(), false,
                                false);
                    }
                } else if ((state == CacheState.PLAYING)
                        || (state == CacheState.STREAMING)) {
                    // A playing or streaming mark stays only on the current item of the active
                    // playlist; every other item goes back to STOPPED.
                    if (!isMineActive || !isCurrent) {
                        audio.audioCacheService.setStatus(key, CacheState.STOPPED);
                        changed = true;
                    }
                }
            }

            // Set last, so it overrides the STOPPED reset above; a player neither playing nor
            // paused leaves the state as it is.
            if (isMineActive && isCurrent) {
                if (audio.audioService.isPlaying()) {
                    if (audio.audioService.isStreaming()) {
                        audio.audioCacheService.setStatus(key, CacheState.STREAMING);
                    } else {
                        audio.audioCacheService.setStatus(key, CacheState.PLAYING);
                    }

                    changed = true;
                } else if (audio.audioService.isPaused()) {
                    audio.audioCacheService.setStatus(key, CacheState.PAUSED);
                    changed = true;
                }
            }
        }

        return changed;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(
            Boolean result) {
        // A cancelled task never touches the adapter, and the list redraws only when something
        // changed.
        if (!this.isCancelled() && result) {
            BaseAdapter listAdapter = (BaseAdapter) audio.getListAdapter();

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
