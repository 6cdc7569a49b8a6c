package com.mivorio.dev532887.app539953;

/** Why a playlist moves to another track: MANUAL by the user, AUTOMATIC when a track has ended. */
public enum AdvanceTrigger {
	/**
	 * Audio99601 sends MANUAL when next is pressed while the service plays another playlist.
	 */
	MANUAL, AUTOMATIC
}
