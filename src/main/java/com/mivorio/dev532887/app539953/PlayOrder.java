package com.mivorio.dev532887.app539953;

/** Order in which a playlist is played. */
public enum PlayOrder {
	/**
	 * SHUFFLE makes Playlist step through its order array; SEQUENTIAL uses track indices directly.
	 */
	SEQUENTIAL, SHUFFLE
}
