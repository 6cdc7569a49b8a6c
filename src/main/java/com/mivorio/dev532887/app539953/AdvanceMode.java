package com.mivorio.dev532887.app539953;

/** How a playlist moves on when a track ends: AUTOMATIC goes on to the next track. */
public enum AdvanceMode {
	/**
	 * The only mode; both playlists Audio99601 builds use it.
	 */
	AUTOMATIC
}
