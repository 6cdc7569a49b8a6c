/*
 * Runs playlist jobs on a background worker thread, one queued intent at a time: it loads a saved
 * playlist from a named file and checks its age, builds an expanded playlist from four
 * string-array resources, and saves a playlist to a file. Each outcome goes out as a broadcast.
 * Progress is kept by setStatus both in a field and in private SharedPreferences, so other
 * components can poll it through getStatus and the is... helpers. The static currentPlaylist is
 * the hand-off point: load and expand replace it before broadcasting, and save writes it out.
 * Cancel requests are handled on the main thread in onStartCommand and reach the running job
 * through the shared store, builder and flag.
 */
package com.mivorio.dev532887.app539953;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio99606_PlaylistManager extends IntentService {

	/**
	 * Last value passed to setStatus. broadcastError and onDestroy read it, and it is volatile
	 * because the main thread reads it while the worker thread writes it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Store for the current load or save, replaced on each one. It is kept as a field so that
	 * cancel and onDestroy can flag it while it runs.
	 */
	private volatile PlaylistStore playlistStore;
	/**
	 * Builder for the current expansion, kept as a field so that a cancel arriving on the main
	 * thread can reach it mid-build.
	 */
	private volatile PlaylistBuilder expander;
	/**
	 * Once ACTION_CANCEL sets this, it stays true for this service instance, so any later load or
	 * expand in the queue reports a cancellation instead of a result.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so it outlives a single service instance and is shared with the activity through
	 * getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	public static final String ACTION_LOAD_PLAYLIST = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.action.LOAD";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String ACTION_EXPAND_PLAYLIST = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.action.EXPAND";
	public static final String EXTRA_AUDIO_FILES_RES_ID = "com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_AUDIO_TITLES_RES_ID = "com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_AUDIO_DESCRIPTIONS_RES_ID = "com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_AUDIO_TRACK_TYPES_RES_ID = "com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String ACTION_SAVE_PLAYLIST = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.action.SAVE";
	public static final String EXTRA_FILENAME = "com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS";

	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.ERROR";

	static final String PREFS_NAME = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	public static final String ACTION_CANCEL = "com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.action.CANCEL";

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist pl) {
		currentPlaylist = pl;
	}

	/**
	 * Reads the status that setStatus persisted, falling back to UNKNOWN when nothing has been
	 * stored yet. Values are written with name(), so valueOf turns them back into the same
	 * constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper ctx) {
		PlaylistStatus currStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = ctx.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			if (settings.contains(PREF_STATUS)) {
				currStatus = PlaylistStatus.valueOf(settings.getString(
						PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return currStatus;
	}

	static boolean isExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	public Audio99606_PlaylistManager() {
		super("Audio99606_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A pending or running store is flagged cancelled only when no save is in progress, so a
		// save the service began is left to finish.
		if (status != PlaylistStatus.SAVING
				&& playlistStore != null
				&& (playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = TaskState.CANCELLED;
		}

		if (expander != null
				&& (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on the main thread as soon as an intent arrives, so a cancel takes effect at
		// once and does not wait behind work already queued. The intent is still passed to super
		// and queued, but onHandleIntent has no branch for ACTION_CANCEL.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// Stopping leads to onDestroy, which again cancels any store or builder that is
				// still pending or running.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String action;
		if (intent != null) {
			action = intent.getAction();
		} else {
			action = null;
		}

		if (action != null) {
			if (ACTION_LOAD_PLAYLIST.equals(action)) {

				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// When the extra is absent, a stored playlist counts as fresh for up to one day.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				if (filename == null || filename.equals("")) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

					// A cancel may arrive while loadPlaylist blocks. If any of the three flags
					// shows one, the result is thrown away and reported as CANCELLED_LOADING.
					if (!cancelled
							&& (playlistStore == null || !playlistStore.isCancelled())
							&& (expander == null || !expander.isCancelled())) {
						// The null case carries the status loadPlaylist left behind (for example
						// NOT_FOUND, STALE or ERROR_LOADING), so receivers can tell why nothing
						// was loaded.
						if (playlist == null) {
							Intent notLoaded = new Intent();
							notLoaded.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
							notLoaded.putExtra(EXTRA_STATUS, status.name());
							notLoaded.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(notLoaded);
						} else if (playlist != null) {
							// Broadcast that the playlist has been loaded.
							Intent loaded = new Intent();
							loaded.setAction(BROADCAST_PLAYLIST_LOADED);
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							// The static field is set before the broadcast so that receivers
							// calling getCurrentPlaylist see the new playlist.
							currentPlaylist = playlist;
							loaded.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(loaded);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {

				setStatus(PlaylistStatus.EXPANDING);
				final int filesResId;
				final int titlesResId;
				final int descriptionsResId;
				final int trackTypesResId;
				final String filename;
				final boolean saveAfterExpanding;
				Playlist expandedPlaylist = null;

				// The static field is copied into a local once, so the whole expansion works from
				// the same playlist even if it is replaced meanwhile.
				final Playlist playlist = currentPlaylist;
				final String playlistId;
				if (playlist != null) {
					playlistId = playlist.getId();
					// Each of the four extras must name a string-array resource. The default 0 is
					// not a valid resource id, and getStringArray would throw on it.
					filesResId = intent.getIntExtra(EXTRA_AUDIO_FILES_RES_ID, 0);
					titlesResId = intent.getIntExtra(EXTRA_AUDIO_TITLES_RES_ID, 0);
					descriptionsResId = intent.getIntExtra(EXTRA_AUDIO_DESCRIPTIONS_RES_ID, 0);
					trackTypesResId = intent.getIntExtra(EXTRA_AUDIO_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns saving off. A null filename passes this test, but
					// savePlaylist later rejects it with ERROR_SAVING and an error broadcast.
					saveAfterExpanding = !"".equals(filename)
										&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else if (playlist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// The new playlist keeps the old id and folder, copies its advance,
							// order, repeat and owner settings, and takes its tracks from the four
							// parallel arrays.
							expander = new PlaylistBuilder(playlist.getId(), playlist.getFolder());

							if (expander != null) {
								final String [] files = resources.getStringArray(filesResId);
								final String [] titles = resources.getStringArray(titlesResId);
								final String [] descriptions = resources.getStringArray(descriptionsResId);
								final String [] trackTypes = resources.getStringArray(trackTypesResId);
								expandedPlaylist =	expander
													.setAdvanceMode(playlist.getAdvanceMode())
													.setPlayOrder(playlist.getPlayOrder())
													.setRepeatMode(playlist.getRepeatMode())
													.setOwner(playlist.getOwner())
													.addTracks(files, titles, descriptions, trackTypes)
													.build();
							}
						}
					}

					// Cancellation is checked first, so a build cancelled midway is reported as
					// CANCELLED_EXPANDING even if build returned a playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Broadcast that the playlist has been expanded.
						if (expandedPlaylist != null) {
							Intent expanded = new Intent();
							expanded.setAction(BROADCAST_PLAYLIST_EXPANDED);
							expanded.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							expanded.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(expanded);
						}
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else if (!cancelled) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {

				// Status is set here and again inside savePlaylist. When there is no playlist or
				// filename, savePlaylist replaces it with ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
		}
	}

	/**
	 * The time is taken before loading, so the age is measured from when the request started. For
	 * example, with a maximum age of 86400000 and a file stamped two hours earlier, the age is
	 * 7200000, which is within the limit, so the playlist is FRESH. A maximum of 0 or less turns
	 * the check off. A timestamp in the future gives a negative age and counts as STALE.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist playlist = null;
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				final long now = System.currentTimeMillis();
				playlistStore.load(this, filename);

				// On cancel, the status stays LOADING and no playlist is returned. The caller's
				// cancellation check then reports CANCELLED_LOADING.
				if (playlistStore.isCancelled()) {
					// The task was cancelled
				} else if (playlistStore.hasFailed()) {
					// The load failed
					setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					final long age = now - playlistStore.timestamp;

					if (maxAgeMillisecs <= 0
							|| (age >= 0 && age <= maxAgeMillisecs)) {

						playlist = playlistStore.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);

					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * A null or empty filename, or a null playlist, gives ERROR_SAVING without touching the store.
	 * Otherwise the store is replaced by one wrapping the playlist, and because the status is
	 * SAVING, onDestroy leaves it running.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null
				&& filename != null && !filename.equals("")) {
			setStatus(PlaylistStatus.SAVING);

			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent saved = new Intent();
					saved.setAction(BROADCAST_PLAYLIST_SAVED);
					saved.addCategory(Intent.CATEGORY_DEFAULT);
					saved.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(saved);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The field is updated first, then the value is written with commit, which is synchronous, so
	 * getStatus called from elsewhere sees it as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences settings = getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(PREF_STATUS, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The current status name is always attached, while filename and playlist id are added only
	 * when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent error = new Intent();
		error.setAction(BROADCAST_ERROR);
		error.addCategory(Intent.CATEGORY_DEFAULT);
		error.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			error.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			error.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(error);
	}
}
