package com.mivorio.dev532887.app539953;

import android.media.MediaPlayer;

/**
 * the MediaPlayer of the AudioService, knowing which actions it can take in its present state
 */
final class AudioPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
	private final AudioService service;
	private final boolean seekable;
	private boolean prepared;

	AudioPlayer(AudioService service, boolean seekable) {
		this.service = service;
		this.seekable = seekable;
		setOnPreparedListener(this);
		setOnCompletionListener(service);
		setOnErrorListener(service);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set once, never cleared; until then supports() refuses every action.
		prepared = true;
		service.onPrepared(mp);
	}

	boolean supports(PlayerAction action) {
		// Live streams get an unseekable player, so SEEK_TO stays refused for them even once
		// prepared.
		return prepared && (action != PlayerAction.SEEK_TO || seekable);
	}
}
