/*
 * Brings the cache service's per-track records in line with the Audio99603 playlist and playback
 * on a background thread, then refreshes the list on the UI thread if anything changed. For each
 * track the cache service knows, it clears the cached flag unless the file is confirmed on
 * readable storage. It starts downloads for queued tracks when storage is writable, and it
 * rewrites playing, streaming or paused status so that only the track the service is on shows as
 * active.
 */
package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateTask extends AsyncTask {
    /**
     * This must be assigned before execute: doInBackground reads it straight away, and nothing in
     * this class sets it.
     */
    Audio99603 activity;

    @Override
    protected final Object doInBackground(Object... urls) {
        boolean changed = false;

        // Without a playlist or cache service there is nothing to compare, so the task reports no
        // change.
        if (activity.playlist == null || activity.audioCacheService == null) {
            return Boolean.valueOf(changed);
        }

        // A cached flag survives only when storage is readable and isFileCached confirms the file.
        // Readable storage with the file present keeps the flag; unreadable storage clears it even
        // if the file exists.
        final boolean cacheAll = CacheSettings.isExternalStorageReadable();
        final boolean queueAll = CacheSettings.isExternalStorageWritable();

        if (activity.audioService != null) {
            // Figure out if service and current list match
            boolean currentPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
            // Get current audio item if playlists are the same
            AudioItem currentItem = currentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();

            // Get items in current playlist
            final int cnt = activity.playlist.size();

            // Check our state items
            for (int i = 0; i < cnt && !isCancelled(); ++i) {
                // The loop checks isCancelled before each track, so a cancel stops the scan
                // between tracks; null entries are skipped.
                AudioItem audioItem = activity.playlist.getTrack(i);
                if (audioItem != null) {
                    String source = audioItem.getUrl();
                    // When the playlists differ, currentItem is AudioItem.empty(), so sameItem
                    // compares against that, and the status sync below is skipped anyway.
                    boolean sameItem = audioItem.isSameAs(currentItem);
                    if (activity.audioCacheService.hasItem(source)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(source);
                        if (cacheItem.isCached() && !(cacheAll && activity.isFileCached(source))) {
                            // Remove from cache
                            changed = true;
                            activity.audioCacheService.setCached(source, false);
                        }

                        // Check current state and set if changed from service state
                        CacheState state = cacheItem.getState();

                        // Queued tracks start downloading only when storage is writable.
                        // Otherwise, a PLAYING or STREAMING record on a track the service is not
                        // on is reset to STOPPED; PAUSED records are not touched here.
                        if (!queueAll || state != CacheState.QUEUED) {
                            if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // Only items that match what the service is actually doing should show differently
                                if (!currentPlaylist || !sameItem) {
                                    activity.audioCacheService.setStatus(source, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        } else {
                            // Begin caching queued items
                            if (audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                                // Only downloadable tracks that are not live streams are
                                // downloaded, and starting a download does not set changed.
                                activity.audioCacheService.download(audioItem.getUrl(), false, false);
                            }
                        }
                    }

                    // State matches service state, update as needed
                    if (currentPlaylist && sameItem) {
                        // Based on service
                        if (activity.audioService.isPlaying()) {
                            // changed is set here even when the status already matches, so every
                            // run refreshes the list while the current track plays or is paused. A
                            // stopped service leaves the status as it was.
                            if (activity.audioService.isStreaming()) {
                                changed = true;
                                activity.audioCacheService.setStatus(source, CacheState.STREAMING);
                            } else {
                                changed = true;
                                activity.audioCacheService.setStatus(source, CacheState.PLAYING);
                            }
                        } else if (activity.audioService.isPaused()) {
                            changed = true;
                            activity.audioCacheService.setStatus(source, CacheState.PAUSED);
                        }
                    }
                }
            }
        } else {
            // No service state, so only drop cached items that are not kept
            final int cnt = activity.playlist.size();

            // Check our state items
            for (int i = 0; i < cnt && !isCancelled(); ++i) {
                final AudioItem audioItem = activity.playlist.getTrack(i);
                if (audioItem != null) {
                    String source = audioItem.getUrl();
                    // Without a playback service only the cached flag is checked, using the same
                    // readable-and-present rule; statuses and downloads are left alone.
                    if (activity.audioCacheService.hasItem(source) && activity.audioCacheService.getItem(source).isCached()
                            && !(cacheAll && activity.isFileCached(source))) {
                        // Remove from cache
                        changed = true;
                        activity.audioCacheService.setCached(source, false);
                    }
                }
            }
        }
        // Every return path yields a non-null Boolean, so the unboxing in onPostExecute cannot
        // fail.
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    @SuppressWarnings("boxing")
    protected final void onPostExecute(Object obj) {
        // If data changed, update UI
        boolean modified = (Boolean) obj;

        // A cancelled task or a pass with no change leaves the list untouched.
        if (isCancelled() || !modified) {
            return;
        }

        // notifyDataSetChanged makes the list redraw its rows; a missing adapter is skipped.
        BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }
}
