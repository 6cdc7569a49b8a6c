/*
 * Reads title, artist, album, year, duration and genre from an asset file on the AsyncTask worker
 * thread and hands the resulting TrackInfo to a DetailsListener on the main thread. A failed read
 * is logged and gives TrackInfo.empty() instead of an exception. Cancelling clears the listener,
 * so a cancelled task never reports a result.
 */
package com.mivorio.dev532887.app539953;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * retrieve metadata from file in background
 * 
 */

public final class AssetInfoTask extends AsyncTask<AssetFileDescriptor, Void, TrackInfo> implements BackgroundTask {
	/**
	 * results returned to callback
	 */
	private DetailsListener callback;
	
	/**
	 * retrieve metadata from file
	 * @param callback details retrieved from asset
	 */
	public AssetInfoTask(DetailsListener callback) {
		this.callback = callback;
	}

	/**
	 * Only the first descriptor is read; a null one gives an empty TrackInfo. The artist comes
	 * from METADATA_KEY_ARTIST and falls back to METADATA_KEY_ALBUMARTIST when that is null.
	 */
	private static TrackInfo extractMetadata(AssetFileDescriptor... files) {
		final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		if (files[0] != null) {
			try {
				AssetFileDescriptor asset = files[0];
				mmr.setDataSource(
					asset.getFileDescriptor(),
					asset.getStartOffset(),
					asset.getLength());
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
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				// The finally block releases the retriever after both a successful build and a
				// caught exception.
				try {
					mmr.release();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached after a null first descriptor or a caught exception.
		return TrackInfo.empty();
	}
	
	@Override
	protected final TrackInfo doInBackground(AssetFileDescriptor... files) {
		return extractMetadata(files);
	}
	
	@Override
	protected final void onCancelled() {
		// Dropping the listener lets onPostExecute skip delivery even if it still runs.
		callback = null;
	}

	@Override
	protected final void onPostExecute(TrackInfo metadata) {
		if (!isCancelled() && callback != null) {
			callback.onDetailsLoaded(metadata);
		}
	}
}
