package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class ListCacheSyncTask extends AsyncTask<Object, Integer, Boolean> {
    Audio99609 audio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        boolean result = false;

        if (audio.playlist != null && audio.cacheService != null) {
            boolean autoRemoveListen = CacheSettings.isExternalStorageReadable();
            boolean autoDownloadNext = CacheSettings.isExternalStorageWritable();
            if (audio.audioService != null)
            {
                boolean playlistLoaded = audio.playlist.matches(audio.audioService.getPlaylist());
                AudioItem currentItem = playlistLoaded ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int k = audio.playlist.size();
                for (int i = 0; !isCancelled() && i < k; ++ i)
                {
                    AudioItem audioItem = audio.playlist.getTrack(i);
                    if (audioItem != null)
                    {
                        String key = audioItem.getUrl();
                        boolean isCurrentItem = audioItem.isSameAs(currentItem);
                        if (audio.cacheService.hasItem(key))
                        {
                            CacheItem item = audio.cacheService.getItem(key);
                            if (item.isCached() && (!autoRemoveListen || !audio.isFileCached(key)))
                            {
                                audio.cacheService.setCached(key, false);
                                result = true;
                            }
                            CacheState cacheState = item.getState();
                            if (autoDownloadNext && cacheState == CacheState.QUEUED) {
                                if (audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                                    audio.cacheService.download(audioItem.getUrl(), false, false);
                                }
                            }
                            else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!playlistLoaded || !isCurrentItem))
                           {
                               audio.cacheService.setStatus(key, CacheState.STOPPED);
                               result = true;
                            }
                        }
                        if (playlistLoaded && isCurrentItem)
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
                int n = audio.playlist.size();
                for (int l = 0; !isCancelled() && l < n; l++)
                {
                    AudioItem audioItem = audio.playlist.getTrack(l);
                        if (audioItem != null)
                        {
                            String key = audioItem.getUrl();
                            if (audio.cacheService.hasItem(key))
                            {
                                CacheItem item = audio.cacheService.getItem(key);
                                if (item.isCached() && (!autoRemoveListen || !audio.isFileCached(key)))
                                {
                                    audio.cacheService.setCached(key, false);
                                    result = true;
                                }
                            }
                        }
                }
            }
        }
        else if (audio.playlist != null)
       {
           AudioCacheService service = audio.cacheService;
        }
         return new Boolean(result);
    }
    @Override
    protected final void onPostExecute(Boolean result) {
        if (!isCancelled() && result)
        {
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
