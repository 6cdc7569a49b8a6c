package com.mivorio.dev532887.app539953;

/**
 * Kind of a track, named by the strings of the R.array.*_track_types arrays:
 * ASSET = a file in the app's assets, URL = a remote file, STREAM = a live stream.
 */
public enum TrackType {
	/**
	 * The names must match the strings in the *_track_types arrays, which are read with valueOf.
	 * Renaming a constant breaks those arrays.
	 */
	ASSET, URL, STREAM;

	boolean isLiveStream() {
		return this == STREAM;
	}

	/** A playlist holding a remote track is expanded (and refreshed) by its playlist manager. */
	boolean isExpandable() {
		return this != ASSET;
	}
}
