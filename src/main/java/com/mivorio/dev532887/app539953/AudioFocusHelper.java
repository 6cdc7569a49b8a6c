/*
 * Holds the AudioManager for the AudioService and registers itself as the focus listener. Focus
 * requests are for the music stream with the caller's duration hint. Focus changes are passed to
 * the service as gain or loss, and a loss says whether the service may only duck.
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.media.AudioManager;

/**
 * requests and abandons audio focus for the AudioService and reports focus changes to it
 */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private final AudioManager audioManager;
	private final AudioService service;

	AudioFocusHelper(AudioService service) {
		this.service = service;
		this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
	}

	boolean requestFocus(int durationHint) {
		// Returns true only when focus is granted right away; any other result gives false.
		return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint)
				== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	boolean abandonFocus() {
		// The same listener object must be passed here as in requestFocus, or the system does not
		// match the request.
		return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				service.gainedAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			// Permanent and transient losses both report false, so the service is not allowed to
			// keep playing quietly.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				service.lostAudioFocus(false);
				break;
			// Only this loss lets the service keep playing at a lower volume.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				service.lostAudioFocus(true);
				break;
			// Other focus codes are ignored.
			default:
				break;
		}
	}
}
