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

/**
 * An {@link IntentService} subclass for managing {@link Playlist} objects.
 */
public class Audio99610_PlaylistManager extends IntentService {
	private volatile PlaylistStore	playlistFile;
	private volatile PlaylistBuilder	expander;
	private volatile boolean	cancelled;
	/**
	 * Static, so it is shared by every instance and outlives the service within the process.
	 * EXPAND works only on this value, so a LOAD or setCurrentPlaylist must come first.
	 */
	private static Playlist	currentPlaylist;
	private volatile PlaylistStatus	status	= PlaylistStatus.UNKNOWN;
	
	public Audio99610_PlaylistManager() {
		super("Audio99610_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	/**
	 * Load a {@link Playlist} object from a file.
	 * 
	 * @param filename
	 *            Name of the file (within the application's private data
	 *            storage) to load the object from.
	 * @param maxAgeMillis
	 *            Number of milliseconds. If the saved playlist is older than
	 *            this age, or dated in the future, it will be considered too
	 *            old to be used. A zero (0) or negative value means it will be
	 *            used regardless of the file date/time.
	 * @return A {@link Playlist} object or null if the file does not exist,
	 *         is too old, cannot be read or an error occurs.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist	= null;
		playlistFile	= new PlaylistStore();
		if (playlistFile != null) {
			try {
				// Taken before the load, so the time spent reading the file does not add to the
				// age.
				long	nowTime	= System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (playlistFile.isCancelled() || playlistFile.hasFailed()) {
					if (playlistFile.hasFailed())
						setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					// A negative age means the file is dated in the future, which is also stale.
					// With a one-day limit of 86,400,000 ms, a file saved 25 hours ago has an age
					// of 90,000,000 ms and is rejected. A limit of 0 accepts any age.
					long	ageMillis	= nowTime - playlistFile.timestamp;
					if (maxAgeMillis > 0
							&& (ageMillis < 0 || ageMillis > maxAgeMillis))
						setStatus(PlaylistStatus.STALE);
					else {
						playlist	= playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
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
	 * Get the current status of the playlist manager.
	 * 
	 * @param context
	 *            A {@link ContextWrapper} object (such as an Activity or
	 *            Service) which is used to access the application's configuration.
	 * @return A {@link PlaylistStatus} value showing the actual status.
	 * @see PlaylistStatus
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus	status	= PlaylistStatus.UNKNOWN;
		SharedPreferences prefs	= context
				.getSharedPreferences(
						"com.mivorio.dev532887.app539953.Audio99610.PlaylistManager",
						Context.MODE_PRIVATE);
		if (prefs != null) {
			// The stored string must be a current PlaylistStatus name; valueOf throws otherwise.
			if (prefs.contains("STATUS"))
				status	= PlaylistStatus.valueOf(prefs.getString("STATUS",
						PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist	= playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		// A null or empty filename or playlist goes straight to the error path below.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile	= new PlaylistStore(playlist);
			if (playlistFile == null)
				return;
			try {
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(
						"com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME",
						filename);
				sendBroadcast(intent);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the arguments are invalid or save throws. Only a successful save returns
		// early.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Set the status of the Playlist Manager. Used by tasks performed within
	 * the {@link #onHandleIntent(Intent intent)} method to indicate they have
	 * started or finished successfully.
	 * 
	 * @param inStatus
	 *            The new status.
	 */
	private void setStatus(PlaylistStatus inStatus) {
		// The field feeds broadcastError, so set the status before broadcasting. The copy in
		// preferences is what the static getStatus reads from other components.
		status	= inStatus;
		SharedPreferences prefs	= getSharedPreferences(
				"com.mivorio.dev532887.app539953.Audio99610.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor	= prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", inStatus.name());
				// commit() writes synchronously, so a getStatus call made after this returns sees
				// the new value.
				editor.commit();
			}
		}
	}
	
	/**
	 * Sends a broadcast to all receivers telling them the Playlist Manager has
	 * encountered an error. It sends the current status in the intent.
	 * 
	 * @param filename
	 *            Name of the file being loaded/expanded/saved.
	 * @param playlistId
	 *            ID of the playlist being saved or expanded.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(
				"com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS",
				status.name());
		if (filename != null)
			intent.putExtra(
					"com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME",
					filename);
		if (playlistId != null)
			intent.putExtra(
					"com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID",
					playlistId);
		sendBroadcast(intent);
	}
	
	/**
	 * Return true if the Playlist Manager is currently expanding a playlist.
	 * 
	 * @param context
	 *            A {@link ContextWrapper} object (such as an Activity or
	 *            Service) which is used to access the application's
	 *            configuration.
	 * @return True if the manager is currently expanding a playlist.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Return true if the Playlist Manager is loading or expanding a playlist.
	 * 
	 * @param context
	 *            A {@link ContextWrapper} object (such as an Activity or
	 *            Service) which is used to access the application's
	 *            configuration.
	 * @return True if the manager is currently loading or expanding a playlist.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus	status	= getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Return true if the Playlist Manager is saving or expanding a playlist.
	 * 
	 * @param context
	 *            A {@link ContextWrapper} object (such as an Activity or
	 *            Service) which is used to access the application's
	 *            configuration.
	 * @return True if the manager is currently saving or expanding a playlist.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus	status	= getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// A save in progress is left to finish and is not cancelled. Any other pending or running
		// load is marked cancelled.
		if (status != PlaylistStatus.SAVING && playlistFile != null
				&& (playlistFile.isPending() || playlistFile.isRunning())) {
			playlistFile.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent
					.getAction();
			if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.action.LOAD"
					.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				// Load the playlist from the file.
				String filename	= intent
						.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
				long maxAgeMillis	= intent
						.getLongExtra(
								"com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS",
								DateUtils.DAY_IN_MILLIS);	// Default: 1 day old
				if (filename != null && !"".equals(filename)) {
					Playlist playlist	= loadPlaylist(filename, maxAgeMillis);
					// Checked before the null test, so a cancelled load is reported as cancelled
					// whatever status loadPlaylist left behind.
					if (cancelled
							|| (playlistFile != null && playlistFile.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						// Cancelled: report it as an error
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist == null) {
						// The status here is whatever loadPlaylist set (STALE, NOT_FOUND or
						// ERROR_LOADING), so receivers can tell why nothing was loaded.
						Intent intentNotLoaded	= new Intent();
						intentNotLoaded.setAction("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						intentNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
						intentNotLoaded
								.putExtra(
										"com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS",
										status.name());
						intentNotLoaded
								.putExtra(
										"com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME",
										filename);
						sendBroadcast(intentNotLoaded);
					} else if (playlist != null) {
						Intent intentLoaded = new Intent();
						intentLoaded.setAction("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_LOADED");
						intentLoaded.addCategory(Intent.CATEGORY_DEFAULT);
						// Set before the broadcast, so receivers that call getCurrentPlaylist get
						// the new playlist.
						currentPlaylist	= playlist;
						intentLoaded
								.putExtra(
										"com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME",
										filename);
						sendBroadcast(intentLoaded);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist			= currentPlaylist;
				if (playlist != null) {
					Playlist expandedPlaylist;
					// Kept for error broadcasts sent after the expander runs.
					String playlistId			= playlist.getId();
					// All four IDs default to 0, and getStringArray throws for an ID that does not
					// exist, so the caller must supply each one.
					int filenamesResID			= intent
							.getIntExtra(
									"com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID",
									0);
					int titlesResID				= intent
							.getIntExtra(
									"com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID",
									0);
					int descriptionsResID		= intent
							.getIntExtra(
									"com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					int trackTypesResID			= intent
							.getIntExtra(
									"com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					String filename				= intent
							.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
					// A null filename passes this test; savePlaylist then reports ERROR_SAVING.
					boolean autoSave			= !"".equals(filename)
							&& intent
									.getBooleanExtra(
											"com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
											false);
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						expandedPlaylist	= null;
					} else if (playlist == null)
						expandedPlaylist	= null;
					else {
						Resources resources = getResources();
						if (resources == null)
							expandedPlaylist	= null;
						else {
							expander	= new PlaylistBuilder(playlist.getId(), playlist.getFolder());
							if (expander == null)
								expandedPlaylist	= null;
							else {
								// Read the track data from the string array
								// resources.
								String[] filenames	= resources.getStringArray(filenamesResID);
								String[] titles		= resources.getStringArray(titlesResID);
								String[] descriptions= resources.getStringArray(descriptionsResID);
								String[] trackTypes	= resources.getStringArray(trackTypesResID);
								// Expand the playlist from the data that has
								// been loaded.
								expandedPlaylist	= expander
										.setAdvanceMode(playlist.getAdvanceMode()).setRepeatMode(playlist.getRepeatMode())
										.setPlayOrder(playlist.getPlayOrder()).setOwner(playlist.getOwner())
										.addTracks(filenames, titles, descriptions,
												trackTypes).build();
							}
						}
					}
					// A cancel from the expander takes precedence over a result it may have
					// returned.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent expandDoneIntent = new Intent();
							expandDoneIntent.setAction("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandDoneIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the broadcast, so receivers see the expanded
							// playlist.
							currentPlaylist	= expandedPlaylist;
							expandDoneIntent
									.putExtra(
											"com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID",
											expandedPlaylist.getId());
							sendBroadcast(expandDoneIntent);
						}
						// Saving after the broadcast moves the status on from EXPANDED to SAVED or
						// ERROR_SAVING.
						if (autoSave)
							savePlaylist(expandedPlaylist, filename);
					} else if (!cancelled) {
						// Skipped when cancelled, because the cancel error has already been
						// broadcast.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.action.SAVE"
					.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename	= intent
						.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			} else if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent
					.getAction();
			if ("com.mivorio.dev532887.app539953.Audio99610.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// Runs on the main thread as soon as CANCEL arrives, not when it is dequeued, so a
				// load or expand already running on the worker thread sees the flag. The fields
				// are volatile so the worker sees these writes.
				cancelled	= true;
				if (playlistFile != null)
					playlistFile.state = TaskState.CANCELLED;
				if (expander != null)
					expander.cancel();
				this.stopSelf();
			}
		}
		// CANCEL is still queued to onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
