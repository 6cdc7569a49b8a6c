/*
 * Background task that opens a track URL with MediaMetadataRetriever and reads its title, artist,
 * album, year, duration and genre into a TrackInfo. It hands that result to the DetailsListener on
 * the main thread unless the task was cancelled.
 */
package com.mivorio.dev532887.app539953;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a track that is a URL, as {@link AssetInfoTask} does for an asset.
 */
final class RemoteInfoTask extends AsyncTask<String, Void, TrackInfo> implements BackgroundTask {
    private DetailsListener callback;

    RemoteInfoTask(DetailsListener callback) {
        this.callback = callback;
    }

    @Override
    protected final TrackInfo doInBackground(String... urls) {
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Only the first URL is used, and it is opened with no extra request headers.
            mmr.setDataSource(urls[0], new HashMap<String, String>());
            return new TrackInfoBuilder()
                    .setTitle(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                            ? mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                            : mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setGenre(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (RuntimeException e) {
            // Any failure, such as a source that can't be opened, ends in TrackInfo.empty() below,
            // and the retriever is released either way.
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return TrackInfo.empty();
    }

    @Override
    protected final void onCancelled() {
        // Drops the listener so a cancelled task keeps no reference to it and reports nothing.
        callback = null;
    }

    @Override
    protected final void onPostExecute(TrackInfo metadata) {
        if (!isCancelled() && callback != null) {
            callback.onDetailsLoaded(metadata);
        }
    }
}
