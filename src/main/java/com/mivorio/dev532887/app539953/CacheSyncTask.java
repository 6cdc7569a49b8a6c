package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
    Audio99605 audio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        if (audio.playlist != null && audio.cacheService != null) {
            boolean flag = CacheSettings.isExternalStorageReadable();
            boolean flag1 = CacheSettings.isExternalStorageWritable();
            boolean flag2 = false;
            if (audio.audioService != null) {
                boolean flag3 = audio.playlist.matches(audio.audioService.getPlaylist());
                AudioItem audioitem = (flag3 ? audio.audioService.getCurrentItem() : AudioItem.empty());
                int i = audio.playlist.size();
                boolean flag4 = false;
                int j = 0;
                while (!isCancelled() && j < i) {
                    AudioItem audioitem1 = audio.playlist.getTrack(j);
                    if (audioitem1 != null) {
                        String s = audioitem1.getUrl();
                        boolean flag7 = audioitem1.isSameAs(audioitem);
                        if (audio.cacheService.hasItem(s)) {
                            CacheItem cacheitem = audio.cacheService.getItem(s);
                            CacheState cachestate;
                            if (cacheitem.isCached() && (!flag || !audio.isFileCached(s))) {
                                audio.cacheService.setCached(s, false);
                                flag4 = true;
                            }
                            cachestate = cacheitem.getState();
                            if (flag1 && cachestate == CacheState.QUEUED) {
                                if (audioitem1.isDownloadable() && !audioitem1.getTrackType().isLiveStream()) {
                                    audio.cacheService.download(audioitem1.getUrl(), false, false);
                                }
                            } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag3 || !flag7)) {
                                audio.cacheService.setStatus(s, CacheState.STOPPED);
                                flag4 = true;
                            }
                        }
                        if (flag3 && flag7) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setStatus(s, CacheState.STREAMING);
                                } else {
                                    audio.cacheService.setStatus(s, CacheState.PLAYING);
                                }
                                flag4 = true;
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setStatus(s, CacheState.PAUSED);
                                flag4 = true;
                            }
                        }
                    }
                    j++;
                }
                flag2 = flag4;
            } else {
                int i = audio.playlist.size();
                int k = 0;
                for (; !isCancelled() && k < i; k++) {
                    AudioItem audioitem2 = audio.playlist.getTrack(k);
                    if (audioitem2 != null) {
                        String s4 = audioitem2.getUrl();
                        if (audio.cacheService.hasItem(s4) && audio.cacheService.getItem(s4).isCached()
                                && (!flag || !audio.isFileCached(s4))) {
                            audio.cacheService.setCached(s4, false);
                            flag2 = true;
                        }
                    }
                }

            }
            return new Boolean(flag2);
        } else {
            AudioCacheService audiocacheservice4;
            if (audio.playlist != null) {
                audiocacheservice4 = audio.cacheService;
            }
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        if (!isCancelled() && boolean1.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter) audio.getListAdapter();
            if (baseadapter != null) {
                baseadapter.notifyDataSetChanged();
            }
        }
    }
}
