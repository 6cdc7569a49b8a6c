/*
 * Soundboard playback service built on AudioService, which turns its own set of intent actions
 * into the base class's playback commands. onStartCommand matches the action and calls the
 * matching method, and it never asks to be restarted. It keeps the base playbackState, player and
 * audioFocus fields, restarts a sound that is already playing, and asks for transient focus that
 * other audio may duck under. The notification action getters return the same strings
 * onStartCommand listens for, so notification buttons come back through onStartCommand.
 */
package com.mivorio.dev532887.app539953;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
	private static final String SOUNDBOARD_PLAY_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.PLAY";
	private static final String SOUNDBOARD_PAUSE_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.PAUSE";
	private static final String SOUNDBOARD_STOP_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.STOP";
	private static final String SOUNDBOARD_SKIP_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.SKIP";
	private static final String SOUNDBOARD_REWIND_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.REWIND";
	private static final String SOUNDBOARD_URL_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.URL";
	private static final String SOUNDBOARD_PAUSE_IF_PLAYING_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.PAUSE_IF_PLAYING";
	private static final String SOUNDBOARD_PLAY_IF_PAUSED_ACTION = "com.mivorio.dev532887.app539953.soundboard.action.PLAY_IF_PAUSED";

	@Override
	public IBinder onBind(Intent intent) {
		return new SoundboardServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no action, so it is ignored.
		if (intent == null) {
			return START_NOT_STICKY;
		}

		String action = intent.getAction();

		// An action that matches none of the constants falls through and does nothing.
		if (SOUNDBOARD_PLAY_ACTION.equals(action)) {
			handlePlayRequest(intent);
		} else if (SOUNDBOARD_PAUSE_ACTION.equals(action)) {
			pause(true);
		} else if (SOUNDBOARD_SKIP_ACTION.equals(action)) {
			skip();
		} else if (SOUNDBOARD_STOP_ACTION.equals(action)) {
			stop();
		} else if (SOUNDBOARD_REWIND_ACTION.equals(action)) {
			rewind();
		} else if (SOUNDBOARD_URL_ACTION.equals(action)) {
			handleUrl(intent);
		} else if (SOUNDBOARD_PAUSE_IF_PLAYING_ACTION.equals(action)) {
			pauseIfPlaying();
		} else if (SOUNDBOARD_PLAY_IF_PAUSED_ACTION.equals(action)) {
			playIfPaused(intent);
		}
		return START_NOT_STICKY;
	}

	/**
	 * These hooks are empty, so focus changes, resource or URL playback, stops and pauses add no
	 * soundboard behaviour beyond the base class.
	 */
	@Override
	protected final void onAudioFocusLost() {
	}

	@Override
	protected final void onAudioFocusGained() {
	}

	@Override
	protected final void onPlayResource(String resourceId) {
	}

	@Override
	protected final void onPlayUrl(String url, long id) {
	}

	// A sound started while another is playing restarts from the beginning
	@Override
	final void handlePlayRequest(Intent intent) {
		// The seek happens only while playing and only if the player reports SEEK_TO support;
		// otherwise the request goes to the base handler unchanged.
		if (playbackState == PlayerState.Playing) {
			if (player != null) {
				if (player.supports(PlayerAction.SEEK_TO)) {
					player.seekTo(0);
				}
			}
		}
		super.handlePlayRequest(intent);
	}

	@Override
	protected final void onPlaybackStopped() {
	}

	@Override
	protected final void onPlaybackPaused() {
	}

	// Requests transient, duckable audio focus unless already focused
	@Override
	final void requestAudioFocus() {
		// An early return skips a second request while focused.
		if (audioFocus == AudioFocusState.Focused) {
			return;
		}

		if (audioFocusHelper != null) {
			// audioFocus changes only when the helper grants the request; with no helper, or on
			// refusal, it stays as it was.
			if (audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
				audioFocus = AudioFocusState.Focused;
			}
		}
	}

	/**
	 * Notification shows between one and two actions.
	 */
	@Override
	final int getMaxVisibleActions() {
		return 2;
	}

	@Override
	final int getMinVisibleActions() {
		return 1;
	}

	// Soundboard-specific intents for playback notifications
	@Override
	public final String getPlayAction() {
		return SOUNDBOARD_PLAY_ACTION;
	}

	@Override
	public final String getPauseAction() {
		return SOUNDBOARD_PAUSE_ACTION;
	}

	@Override
	public final String getStopAction() {
		return SOUNDBOARD_STOP_ACTION;
	}

	@Override
	public final String getSkipAction() {
		return SOUNDBOARD_SKIP_ACTION;
	}

	@Override
	public final String getRewindAction() {
		return SOUNDBOARD_REWIND_ACTION;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The state is set to Playing before the notification is built and the player starts, so
		// both see the new state.
		setPlaybackState(PlayerState.Playing);
		String text = getTitle()
				+ " (" + getString(R.string.audio_notification_playing) + ")";
		updateNotification(text);
		startPlayer();
	}
}
