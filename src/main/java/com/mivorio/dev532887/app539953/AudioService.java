/*
 * Plays tracks through one AudioPlayer at a time: each request ends in play(), which releases the
 * old player, sets the asset or URL as its data source and prepares it asynchronously, and the
 * prepared callback comes back through onPrepared. Every state change goes through
 * setPlaybackState, which mirrors it into the playlist, keeps a single one-second position
 * broadcast running while Playing and announces the new state. Audio focus changes reported by
 * AudioFocusHelper either lower the volume or pause, and the suspended flag decides whether
 * playback comes back with the focus. For live streams a StreamMetadataTask is started and,
 * through onMetadata, started again every thirty seconds until the player is released. All
 * scheduled work runs on one main-looper Handler.
 */
package com.mivorio.dev532887.app539953;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * The playback service the screens bind: plays the tracks of a playlist (assets or URLs) with a MediaPlayer,
 * holds audio focus, shows the now-playing text in a notification, and broadcasts its state, position,
 * now-playing text, track changes and errors. SoundboardService is the concrete one.
 */
public abstract class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MetadataListener {
	/**
	 * Every broadcast action and extra name starts with this, so receivers must build the same
	 * strings.
	 */
	private static final String PREFIX = "com.mivorio.dev532887.app539953.";
	/**
	 * One fixed id, so each updateNotification replaces the foreground notification instead of
	 * adding another.
	 */
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Milliseconds each StreamMetadataTask is given.
	 */
	private static final long METADATA_TIMEOUT = 10000L;
	/**
	 * Milliseconds between a metadata answer and the next request.
	 */
	private static final long METADATA_INTERVAL = 30000L;

	PlayerState playbackState = PlayerState.Stopped;
	AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
	AudioFocusHelper audioFocusHelper;
	/**
	 * Replaced by every play() and nulled by releasePlayer(), so it is null while stopped; direct
	 * calls on it are guarded by playbackState or a null check.
	 */
	AudioPlayer player;
	private Playlist playlist;
	/**
	 * Null while a bare URL from handleUrl plays; handlePlayRequest compares against it to choose
	 * between resuming and restarting.
	 */
	private AudioItem currentItem;
	private String currentUrl;
	/**
	 * The track title, or the URL itself when there is no item; the fallback now-playing text and
	 * the name in error messages.
	 */
	private String title = "";
	/**
	 * resume() shows this rather than title, so a stream's metadata text survives a pause.
	 */
	private String nowPlayingText = "";
	private RepeatMode repeatMode = RepeatMode.OFF;
	/**
	 * Set only when a focus loss paused playback; gainedAudioFocus resumes a paused track only
	 * while it is set.
	 */
	private boolean suspended;
	private StreamMetadataTask metadataTask;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Re-posts itself each second only while Playing, so the chain dies on its own after any other
	 * state; setPlaybackState also cancels it before starting a new one.
	 */
	private final Runnable positionUpdater = new Runnable() {
		@Override
		public void run() {
			if (playbackState == PlayerState.Playing) {
				Intent intent = new Intent(PREFIX + "broadcast.POSITION_CHANGED");
				intent.putExtra(PREFIX + "extra.SEEK_POSITION", getCurrentPosition());
				sendBroadcast(intent);
				handler.postDelayed(this, 1000L);
			}
		}
	};

	/**
	 * Reads currentUrl when it runs, not when posted; the answer arrives in onMetadata, which
	 * posts this runnable again and so forms the polling loop.
	 */
	private final Runnable metadataFetcher = new Runnable() {
		@Override
		public void run() {
			metadataTask = new StreamMetadataTask(AudioService.this, METADATA_TIMEOUT);
			metadataTask.execute(new String[] { currentUrl });
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		audioFocusHelper = new AudioFocusHelper(this);
	}

	@Override
	public void onDestroy() {
		// Releasing first cancels the handler callbacks and the metadata task, so none of them
		// runs after the service is gone.
		releasePlayer();
		super.onDestroy();
	}

	// hooks and actions of the concrete service
	protected abstract void onAudioFocusLost();

	protected abstract void onAudioFocusGained();

	protected abstract void onPlayResource(String resourceId);

	protected abstract void onPlayUrl(String url, long id);

	protected abstract void onPlaybackStopped();

	protected abstract void onPlaybackPaused();

	abstract void requestAudioFocus();

	abstract int getMaxVisibleActions();

	abstract int getMinVisibleActions();

	public abstract String getPlayAction();

	public abstract String getPauseAction();

	public abstract String getStopAction();

	public abstract String getSkipAction();

	public abstract String getRewindAction();

	public String getNextAction() {
		return getSkipAction();
	}

	public String getPreviousAction() {
		return getRewindAction();
	}

	// requests

	/**
	 * Play the track at TRACK_INDEX (default: the current one); the track already playing goes on, a paused one resumes.
	 */
	void handlePlayRequest(Intent intent) {
		if (playlist == null) return;
		// Without the extra the current index is used, e.g. a bare play intent resumes the paused
		// current track.
		int index = intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", playlist.getCurrentIndex());
		// An index outside the playlist is ignored and leaves the current track unchanged.
		if (!playlist.hasTrack(index)) return;
		playlist.setCurrentTrack(index);
		AudioItem item = playlist.getTrack(index);
		// The same track already loaded (Preparing, Playing or Paused) is not reloaded: only a
		// paused one resumes, the others are left alone.
		if (playbackState != PlayerState.Stopped && currentItem != null && AudioItem.isSame(item, currentItem)) {
			if (playbackState == PlayerState.Paused) resume();
			return;
		}
		play(item, item.getUrl(), index);
	}

	/** Play the URL given as the intent's data. */
	void handleUrl(Intent intent) {
		String url = intent.getDataString();
		// Id -1 marks a URL outside the playlist; with no item the asset branch is skipped and the
		// URL becomes the title.
		if (url != null) play(null, url, -1);
	}

	/** Pause while playing; resume while paused if asked to. */
	void pause(boolean resumeIfPaused) {
		// supports() is false until the player is prepared, so a pause asked for before that does
		// nothing.
		if (playbackState == PlayerState.Playing && player.supports(PlayerAction.PAUSE)) {
			player.pause();
			setPlaybackState(PlayerState.Paused);
			// Rebuilding the notification swaps its second action from pause to play.
			updateNotification(title);
			onPlaybackPaused();
		}
		else if (playbackState == PlayerState.Paused && resumeIfPaused) {
			resume();
		}
	}

	void pauseIfPlaying() {
		pause(false);
	}

	void playIfPaused(Intent intent) {
		if (playbackState == PlayerState.Paused) handlePlayRequest(intent);
	}

	void stop() {
		releasePlayer();
		// The focus state is reset only when abandonFocus reports success.
		if (audioFocusHelper != null && audioFocusHelper.abandonFocus()) audioFocus = AudioFocusState.NoFocusNoDuck;
		setPlaybackState(PlayerState.Stopped);
		// Removes the notification before stopSelf ends the service; a service still bound stays
		// alive until unbound.
		stopForeground(true);
		onPlaybackStopped();
		stopSelf();
	}

	void skip() {
		// When next() answers false nothing is played and the current player goes on.
		if (playlist != null && playlist.next(AdvanceTrigger.MANUAL)) playCurrentTrack();
	}

	void rewind() {
		if (playlist != null && playlist.previous()) playCurrentTrack();
	}

	private void playCurrentTrack() {
		AudioItem item = playlist.getCurrentTrack();
		if (item != null) play(item, item.getUrl(), playlist.getCurrentIndex());
	}

	private void resume() {
		// Focus is asked for again because stop or a focus loss may have given it up; the state
		// becomes Playing before startPlayer so the position updater is already scheduled.
		requestAudioFocus();
		setPlaybackState(PlayerState.Playing);
		updateNotification(nowPlayingText);
		startPlayer();
	}

	/** Prepare a new player for the item (or the bare URL when item is null); onPrepared starts it. */
	private void play(AudioItem item, String url, long id) {
		// The old player, its position updater and any metadata task are dropped before the new
		// track's fields are set.
		releasePlayer();
		currentItem = item;
		currentUrl = url;
		title = item != null ? item.getTitle() : url;
		// Live streams get a non-seekable player, so seekTo is ignored for them.
		boolean live = item != null && item.getTrackType().isLiveStream();
		requestAudioFocus();
		player = new AudioPlayer(this, !live);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			if (item != null && item.isAsset()) {
				// Asset names are relative to the playlist folder, e.g. folder "sounds" and url
				// "bell.mp3" open "sounds/bell.mp3"; a null or empty folder opens the url as is.
				String path = url;
				String folder = playlist.getFolder();
				if (folder != null && !"".equals(folder)) path = folder + "/" + path;
				AssetFileDescriptor afd = getAssets().openFd(path);
				try {
					// Offset and length select the asset's bytes within the file the descriptor
					// refers to; the descriptor is closed once the data source is set.
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
				// The hook gets the full asset path, folder included.
				onPlayResource(path);
			}
			else {
				player.setDataSource(url);
				onPlayUrl(url, id);
			}
		}
		catch (IOException e) {
			// error() stops the service and broadcasts a message with the new title; returning
			// skips preparation.
			error();
			return;
		}
		// Text and track-change broadcasts first, then Preparing and its notification, then
		// prepareAsync; while Preparing isPrepared is false, so the notification shows the minimum
		// number of actions.
		setNowPlayingText(title);
		sendBroadcast(new Intent(PREFIX + "broadcast.TRACK_CHANGED"));
		setPlaybackState(PlayerState.Preparing);
		updateNotification(title);
		player.prepareAsync();
		// Only the first metadata fetch is posted here; later ones come from onMetadata.
		if (live) handler.post(metadataFetcher);
	}

	/** Start (or go on with) the prepared player, at low volume while ducked. */
	void startPlayer() {
		// Ducking plays at a tenth of full volume, e.g. NoFocusCanDuck gives 0.1 on both channels,
		// Focused gives 1.0.
		float volume = audioFocus == AudioFocusState.NoFocusCanDuck ? 0.1f : 1.0f;
		player.setVolume(volume, volume);
		// A player already running only has its volume changed, which is how ducking and unducking
		// work without restarting.
		if (!player.isPlaying()) player.start();
	}

	private void releasePlayer() {
		handler.removeCallbacks(positionUpdater);
		handler.removeCallbacks(metadataFetcher);
		if (metadataTask != null) {
			// A task still running for the old track is cancelled and forgotten so it cannot stand
			// in for the new one.
			metadataTask.cancel(true);
			metadataTask = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void error() {
		stop();
		Intent intent = new Intent(PREFIX + "broadcast.ERROR");
		intent.putExtra(PREFIX + "extra.ERROR_MESSAGE", getString(R.string.unable_to_play, title));
		sendBroadcast(intent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		error();
		// Answering true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	/** End of a track: go on by the playlist's repeat mode and play order, or stop. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// A bare URL (currentItem null) always stops at its end; for playlist tracks
		// next(AUTOMATIC) lets the playlist apply its repeat mode and play order.
		if (playlist != null && currentItem != null && playlist.next(AdvanceTrigger.AUTOMATIC)) playCurrentTrack();
		else stop();
	}

	// audio focus, reported by the AudioFocusHelper

	void gainedAudioFocus() {
		// Focus is marked held before startPlayer so the volume goes back to full after ducking.
		audioFocus = AudioFocusState.Focused;
		if (playbackState == PlayerState.Playing) startPlayer();
		else if (suspended && playbackState == PlayerState.Paused) resume();
		// Cleared whether or not a resume happened, so a later focus gain does not resume a track
		// the user paused.
		suspended = false;
		onAudioFocusGained();
	}

	void lostAudioFocus(boolean canDuck) {
		// May duck: playback goes on at low volume; must not duck: it pauses and is marked
		// suspended so regaining focus resumes it.
		audioFocus = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		if (playbackState == PlayerState.Playing) {
			if (canDuck) startPlayer();
			else {
				pause(false);
				// Set after pause(false), which does not touch the flag itself.
				suspended = true;
			}
		}
		onAudioFocusLost();
	}

	// state, broadcasts, notification

	void setPlaybackState(PlayerState state) {
		playbackState = state;
		// The playlist mirrors the state so what it shows matches the player.
		if (playlist != null) playlist.setPlayerState(state);
		handler.removeCallbacks(positionUpdater);
		// The first tick comes one second after entering Playing; any earlier chain was removed
		// just above.
		if (state == PlayerState.Playing) handler.postDelayed(positionUpdater, 1000L);
		Intent intent = new Intent(PREFIX + "broadcast.STATE_CHANGED");
		intent.putExtra(PREFIX + "extra.STATE", state.name());
		// The player type sent is always 0.
		intent.putExtra(PREFIX + "extra.PLAYER_TYPE", 0);
		sendBroadcast(intent);
	}

	private void setNowPlayingText(String text) {
		nowPlayingText = text;
		Intent intent = new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED");
		intent.putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", text);
		sendBroadcast(intent);
	}

	/** Live stream metadata: its title (or station name) becomes the now-playing text; asked again a while later. */
	@Override
	public void onMetadata(String streamTitle, String stationName) {
		// Cleared first, since the task that answered has finished; if playback stopped meanwhile
		// the answer is dropped and no new fetch is posted, which ends the loop.
		metadataTask = null;
		if (playbackState == PlayerState.Stopped) return;
		// E.g. an empty stream title with station "Radio X" shows "Radio X"; with both empty the
		// track title is shown.
		String text = streamTitle != null && streamTitle.length() > 0 ? streamTitle
				: stationName != null && stationName.length() > 0 ? stationName : title;
		setNowPlayingText(text);
		updateNotification(text);
		handler.postDelayed(metadataFetcher, METADATA_INTERVAL);
	}

	/** Show the text in the service's notification, with its stop and play/pause actions. */
	void updateNotification(String text) {
		boolean playing = playbackState == PlayerState.Playing;
		// actions and icons share order: index 0 is stop, index 1 is pause while playing or play
		// otherwise.
		String[] actions = { getStopAction(), playing ? getPauseAction() : getPlayAction() };
		int[] icons = { android.R.drawable.ic_menu_close_clear_cancel,
				playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play };
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(true);
		// The loop below also stops at the two entries of actions, so any larger count shows both.
		int count = isPrepared() ? getMaxVisibleActions() : getMinVisibleActions();
		for (int i = 0; i < count && i < actions.length; i++) {
			// Request code i keeps the two PendingIntents distinct, and FLAG_UPDATE_CURRENT
			// refreshes their intents; each targets the concrete service class through getClass().
			builder.addAction(icons[i], null, PendingIntent.getService(this, i,
					new Intent(actions[i], null, this, getClass()), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		// Called on every update, keeping the service in the foreground and replacing the
		// notification with id 1.
		startForeground(NOTIFICATION_ID, builder.build());
	}

	String getTitle() {
		return title;
	}

	// what the screens ask

	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		// Does not push the service state into the new playlist; callers follow with syncPlaylist.
		this.playlist = playlist;
	}

	/** Bring the (new) playlist in line with the service's state. */
	public void syncPlaylist() {
		if (playlist != null) playlist.setPlayerState(playbackState);
	}

	/** Whether playback paused by a loss of audio focus resumes when focus comes back. */
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public PlayerState getPlaybackState() {
		return playbackState;
	}

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	public String getNowPlayingText() {
		return nowPlayingText;
	}

	public boolean isPrepared() {
		return playbackState == PlayerState.Playing || playbackState == PlayerState.Paused;
	}

	public boolean isPlaying() {
		return playbackState == PlayerState.Playing;
	}

	public boolean isPaused() {
		return playbackState == PlayerState.Paused;
	}

	public boolean isStreaming() {
		return currentItem != null && currentItem.getTrackType().isLiveStream();
	}

	public int getCurrentPosition() {
		// -1 whenever no prepared player exists.
		return isPrepared() ? player.getCurrentPosition() : -1;
	}

	public int getDuration() {
		return isPrepared() ? player.getDuration() : -1;
	}

	public void seekTo(int position) {
		// Ignored without a player, before preparation and for live streams.
		if (player != null && player.supports(PlayerAction.SEEK_TO)) player.seekTo(position);
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		// Kept here as well as in the playlist; setPlaylist does not copy it into a playlist set
		// later.
		this.repeatMode = repeatMode;
		if (playlist != null) playlist.setRepeatMode(repeatMode);
	}

	public PlayOrder getPlayOrder() {
		// SEQUENTIAL when no playlist is set.
		return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
	}

	public boolean isAutoPlayAlways() {
		return false;
	}

	public boolean isAutoPlayOnNewPlaylist() {
		return false;
	}
}
