package com.mivorio.dev532887.app539953;

import android.content.Context;

final class PodcastPreferences {
	/** The app plays its tracks as streams; no other player type is offered. */
	static PlayerType getPlayerType(Context context) {
		// Holds no state and never reads the context.
		return PlayerType.STREAM;
	}
}
