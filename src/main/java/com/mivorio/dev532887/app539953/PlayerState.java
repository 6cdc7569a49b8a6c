package com.mivorio.dev532887.app539953;

/** State of the player; the names travel as strings (extras, preferences), so keep their spelling. */
public enum PlayerState {
	/**
	 * A new Playlist starts in Stopped.
	 */
	Preparing, Stopped, Playing, Paused
}
