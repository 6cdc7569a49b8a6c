/*
 * Brings the cache service's entries for Audio99609's playlist up to date on a background thread
 * and reports, as a Boolean, whether any entry changed. With an audio service bound, each track's
 * cached flag is checked against readable storage, queued tracks that are downloadable and not
 * live are downloaded, stale PLAYING or STREAMING marks become STOPPED, and the track the service
 * is on gets PLAYING, STREAMING or PAUSED. Without a service, only the cached flags are checked.
 * onPostExecute runs on the UI thread and tells the list adapter to redraw when the result is
 * true.
 */
package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class ListCacheSyncTask extends AsyncTask<Object, Integer, Boolean> {
    /**
     * Assigned by the caller before execute; it is used without a null check.
     */
    Audio99609 audio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        boolean result = false;

        // A missing playlist or cache service returns false, so nothing is redrawn.
        if (audio.playlist != null && audio.cacheService != null) {
            boolean storageReadable = CacheSettings.isExternalStorageReadable();
            boolean storageWritable = CacheSettings.isExternalStorageWritable();
            if (audio.audioService != null)
            {
                // When the service plays a different playlist, servicePlaysPlaylist is false and
                // every current-track update below is skipped.
                boolean servicePlaysPlaylist = audio.playlist.matches(audio.audioService.getPlaylist());
                AudioItem currentItem = servicePlaysPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = audio.playlist.size();
                // isCancelled is checked before each track, so cancelling stops the loop at the
                // next track.
                for (int index = 0; !isCancelled() && index < count; ++index)
                {
                    AudioItem audioItem = audio.playlist.getTrack(index);
                    if (audioItem != null)
                    {
                        String key = audioItem.getUrl();
                        boolean isCurrentItem = audioItem.isSameAs(currentItem);
                        if (audio.cacheService.hasItem(key))
                        {
                            CacheItem cacheItem = audio.cacheService.getItem(key);
                            // Unreadable storage, or a file no longer on disk, clears the cached
                            // flag and counts as a change.
                            if (cacheItem.isCached() && (!storageReadable || !audio.isFileCached(key)))
                            {
                                audio.cacheService.setCached(key, false);
                                result = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            // Downloads start only with writable storage and for a downloadable
                            // item that is not a live stream; the download does not by itself set
                            // result.
                            if (storageWritable && cacheState == CacheState.QUEUED) {
                                if (audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                                    audio.cacheService.download(audioItem.getUrl(), false, false);
                                }
                            }
                            else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!servicePlaysPlaylist || !isCurrentItem))
                           {
                               // A playing or streaming mark left on a track that is no longer the
                               // current one from this playlist is reset.
                               audio.cacheService.setStatus(key, CacheState.STOPPED);
                               result = true;
                            }
                        }
                        // The current track's status is set even if it had no cache entry; when
                        // the player is neither playing nor paused, nothing is changed.
                        if (servicePlaysPlaylist && isCurrentItem)
                        {
                            if (audio.audioService.isPlaying())
                            {
                                if (audio.audioService.isStreaming())
                                {
                                    audio.cacheService.setStatus(key, CacheState.STREAMING);
                                }
                                else
                                {
                                    audio.cacheService.setStatus(key, CacheState.PLAYING);
                                }
                                result = true;
                            }
                            else if (audio.audioService.isPaused())
                            {
                                audio.cacheService.setStatus(key, CacheState.PAUSED);
                                result = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // Without an audio service no track is current, so only the cached flags are
                // reconciled.
                int count = audio.playlist.size();
                for (int index = 0; !isCancelled() && index < count; index++)
                {
                    AudioItem audioItem = audio.playlist.getTrack(index);
                        if (audioItem != null)
                        {
                            String key = audioItem.getUrl();
                            if (audio.cacheService.hasItem(key))
                            {
                                CacheItem cacheItem = audio.cacheService.getItem(key);
                                if (cacheItem.isCached() && (!storageReadable || !audio.isFileCached(key)))
                                {
                                    audio.cacheService.setCached(key, false);
                                    result = true;
                                }
                            }
                        }
                }
            }
        }
        // True if any flag or status changed, e.g. a single cleared cached flag is enough to
        // redraw.
        return Boolean.valueOf(result);
    }
    @Override
    protected final void onPostExecute(Boolean result) {
        // Results from a cancelled task never redraw the list.
        if (!isCancelled() && result)
        {
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
