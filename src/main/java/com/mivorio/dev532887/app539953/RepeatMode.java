package com.mivorio.dev532887.app539953;

/** What a playlist does after its last track, or after the current one. */
public enum RepeatMode {
	/**
	 * ONE_TRACK repeats only on automatic advance; ALL_TRACKS wraps at both ends of the list.
	 */
	OFF, ONE_TRACK, ALL_TRACKS
}
