package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {

    Audio99602 activity;

    CacheRefreshTask2() {
    }

    protected final Object doInBackground(Object aobj[]) {
        if (activity.playlist != null && activity.cacheService != null) {
            boolean flag = CacheSettings.isExternalStorageReadable();
            boolean flag1 = CacheSettings.isExternalStorageWritable();
            int j1;
            if (activity.audioService != null) {
                boolean flag2;
                AudioItem audioitem;
                int i1;
                if (activity.playlist.matches(activity.audioService.getPlaylist())) {
                    flag2 = true;
                    audioitem = activity.audioService.getCurrentItem();
                } else {
                    flag2 = false;
                    audioitem = AudioItem.empty();
                }
                i1 = activity.playlist.size();
                j1 = 0;
                for (int k = 0; k < i1 && !isCancelled(); k++) {
                    AudioItem audioitem1 = activity.playlist.getTrack(k);
                    if (audioitem1 != null) {
                        String s = audioitem1.getUrl();
                        boolean flag3 = audioitem1.isSameAs(audioitem);
                        if (activity.cacheService.hasItem(s)) {
                            CacheItem cacheitem = activity.cacheService.getItem(s);
                            // A cached entry is kept only while storage is available and its file is usable
                            if (cacheitem.isCached() && !(flag && activity.isFileCached(s))) {
                                activity.cacheService.setCached(s, false);
                                j1 = 1;
                            }
                            CacheState cachestate = cacheitem.getState();
                            if (flag1 && cachestate == CacheState.QUEUED) {
                                if (audioitem1.isDownloadable() && !audioitem1.getTrackType().isLiveStream()) {
                                    activity.cacheService.download(audioitem1.getUrl(), false, false);
                                }
                            } else
                            if (cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) {
                                if (!flag2 || !flag3) {
                                    activity.cacheService.setStatus(s, CacheState.STOPPED);
                                    j1 = 1;
                                }
                            }
                        }
                        if (flag2 && flag3) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.cacheService.setStatus(s, CacheState.STREAMING);
                                    j1 = 1;
                                } else {
                                    activity.cacheService.setStatus(s, CacheState.PLAYING);
                                    j1 = 1;
                                }
                            } else
                            if (activity.audioService.isPaused()) {
                                activity.cacheService.setStatus(s, CacheState.PAUSED);
                                j1 = 1;
                            }
                        }
                    }
                }

            } else {
                int k = activity.playlist.size();
                j1 = 0;
                for (int l = 0; l < k && !isCancelled(); l++) {
                    AudioItem audioitem3 = activity.playlist.getTrack(l);
                    if (audioitem3 != null) {
                        String s1 = audioitem3.getUrl();
                        if (activity.cacheService.hasItem(s1)) {
                            CacheItem cacheitem1 = activity.cacheService.getItem(s1);
                            if (cacheitem1.isCached() && !(flag && activity.isFileCached(s1))) {
                                activity.cacheService.setCached(s1, false);
                                j1 = 1;
                            }
                        }
                    }
                }

            }
            return new Boolean(j1 != 0);
        }
        return new Boolean(false);
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object obj) {
        Object obj1 = (Boolean)obj;
        if (!isCancelled() && ((Boolean) (obj1)).booleanValue()) {
            obj1 = (BaseAdapter)activity.getListAdapter();
            if (obj1 != null) {
                ((BaseAdapter) (obj1)).notifyDataSetChanged();
            }
        }
    }
}
