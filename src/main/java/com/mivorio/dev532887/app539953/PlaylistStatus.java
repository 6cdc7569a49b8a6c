package com.mivorio.dev532887.app539953;

/** Status of a playlist manager; the names travel as strings (extra STATUS, preference "STATUS"). */
public enum PlaylistStatus {
	/**
	 * Stored by name, so renaming or removing a value makes valueOf fail on a saved string.
	 */
	UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
	EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
