/*
 * Runs playlist work on the IntentService worker thread: LOAD reads a saved playlist and checks
 * its age, EXPAND builds a new playlist from string-array resources using the current playlist's
 * settings, and SAVE writes the current playlist to a file. Results go out as broadcasts, while
 * the playlist itself is handed over through the static currentPlaylist, which is set before each
 * success broadcast so receivers can fetch it. Every status change is kept in a field and
 * committed to private SharedPreferences, so the static status checks work without a service
 * instance. CANCEL is acted on in onStartCommand on the main thread, which flags the running store
 * or builder while the worker is still busy.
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

public class Audio99608_PlaylistManager extends IntentService {
	/**
	 * Holds the last loaded or expanded playlist; the handlers only replace it on success and
	 * never clear it, so a failed LOAD leaves the previous playlist in place.
	 */
	private static Playlist currentPlaylist;

	/**
	 * These fields are volatile because onStartCommand and onDestroy read and change them on the
	 * main thread while onHandleIntent runs on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore store;
	private volatile PlaylistBuilder expander;
	private volatile boolean cancelRequested;

	public Audio99608_PlaylistManager() {
		super("Audio99608_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Returns the status last committed by updateStatus, or UNKNOWN when there are no preferences
	 * or no STATUS key; a stored name that is not a PlaylistStatus constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			if (sharedPreferences.contains("STATUS")) {
				String statusName = sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(statusName);
			}
		}
		
		return status;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus value = getStatus(context);
		return value == PlaylistStatus.LOADING || value == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus value = getStatus(context);
		return value == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus value = getStatus(context);
		return value == PlaylistStatus.SAVING || value == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Only cancel loading when not saving
		if (status != PlaylistStatus.SAVING) {
			// The store is left running while a save is under way so that the save can finish,
			// whereas the builder below is cancelled whatever the status.
			if (store != null) {
				if (store.isPending() || store.isRunning()) {
					store.state = TaskState.CANCELLED;
				}
			}
		}
			
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// LOAD requires a filename extra, and its age limit defaults to one day (86,400,000
			// ms); loadPlaylist turns the age check off for a limit of zero or less.
			if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
				final long maxAgeMilliseconds = intent.getLongExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);

				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);

					// A cancel flag set from onStartCommand or onDestroy while the load ran wins
					// over the load result, even when a playlist was read.
					if (cancelRequested || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// currentPlaylist is assigned before sendBroadcast because the
								// broadcast carries only the filename, and receivers fetch the
								// playlist through getCurrentPlaylist.
								currentPlaylist = playlist;
								broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcast);
							}
						} else {
							// A null playlist with no cancel means loadPlaylist set STALE,
							// NOT_FOUND or ERROR_LOADING, and the status name goes in the extra so
							// receivers can tell which.
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
							broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
					}
				} else {
					// A null or empty filename is rejected before any file access.
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.EXPAND".equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// The static field is read once into a local, so a later setCurrentPlaylist call
				// does not change which playlist this request expands.
				Playlist playlistToExpand = currentPlaylist;
				
				if (playlistToExpand != null) {
					String playlistId = playlistToExpand.getId();
					// A missing id extra defaults to 0, and getStringArray throws
					// Resources.NotFoundException for an id that names no array, so callers must
					// send all four ids.
					int filesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;

					// A null filename also passes this test; savePlaylist then rejects it and
					// reports ERROR_SAVING after the expansion succeeds.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					// A CANCEL received before this point skips the build entirely and leaves
					// playlist null.
					if (cancelRequested) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.getId());
					} else {
						if (playlistToExpand != null) {
							Resources resources = getResources();
							if (resources != null) {
								expander = new PlaylistBuilder(playlistToExpand.getId(), playlistToExpand.getFolder());
								if (expander != null) {
									String[] files = resources.getStringArray(filesResId);
									String[] titles = resources.getStringArray(titlesResId);
									String[] descriptions = resources.getStringArray(descriptionsResId);
									String[] trackTypes = resources.getStringArray(trackTypesResId);

									// The new playlist keeps the advance mode, repeat mode, play
									// order and owner of the one being expanded, and gains the
									// tracks read from the four resource arrays.
									playlist = expander.setAdvanceMode(playlistToExpand.getAdvanceMode())
											.setRepeatMode(playlistToExpand.getRepeatMode())
											.setPlayOrder(playlistToExpand.getPlayOrder())
											.setOwner(playlistToExpand.getOwner())
											.addTracks(files, titles, descriptions, trackTypes)
											.build();
								}
							}
						}
					}

					// The builder can be cancelled from the main thread while build runs, and this
					// check comes before the null test, so a cancelled build is reported as
					// CANCELLED_EXPANDING whatever build returned.
					if (expander != null && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}  else {
						if (playlist != null) {

							// Expansion didn't fail or get cancelled
							updateStatus(PlaylistStatus.EXPANDED);

							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = playlist;
								broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
								sendBroadcast(broadcast);
							}

							// The save runs inside this same worker call, after the EXPANDED
							// broadcast, and moves the status to SAVING and then to SAVED or
							// ERROR_SAVING.
							if (saveAfterExpanding) {
								savePlaylist(playlist, filename);
							}
						} else if (!cancelRequested) {
							updateStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					// No playlist
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				
			} else if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.SAVE".equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				// SAVE writes whatever currentPlaylist holds when this intent is handled; a null
				// playlist or filename ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Returns the stored playlist only when the load neither failed nor was cancelled and the data
	 * is fresh; every other outcome returns null and leaves the reason in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
		Playlist savedPlaylist = null;

		store = new PlaylistStore();
		
		if (store != null) {
			try {
				// now is taken before the load, so the time spent reading the file does not count
				// toward the age.
				long now = System.currentTimeMillis();

				store.load(this, filename);
				if (!store.isCancelled() && !store.hasFailed()) {
					long age = now - store.timestamp;

					// Example: with the one-day limit, a file stamped 90,000,000 ms before now is
					// older than 86,400,000 and so is STALE; a stamp later than now gives a
					// negative age and is STALE too, while a limit of zero or less accepts any
					// age.
					if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
						updateStatus(PlaylistStatus.STALE);
					} else {
						savedPlaylist = store.getPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					}
				} else if (store.hasFailed()) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException ex) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				ex.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return savedPlaylist;
	}

	/**
	 * Only the success path returns early; a null playlist, a null or empty filename and an
	 * IOException from save all fall through to ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			updateStatus(PlaylistStatus.SAVING);

			// Replacing store with one that holds this playlist while status is SAVING is what
			// makes onDestroy leave it running.
			store = new PlaylistStore(playlist);
			if (store != null) {
				try {
					store.save(this, filename);
					updateStatus(PlaylistStatus.SAVED);
					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcast);
					return;
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit writes synchronously, which blocks this worker thread but lets getStatus see the new
	 * value at once; it must run before broadcastError, which copies the status field into its
	 * extra.
	 */
	private void updateStatus(PlaylistStatus status) {
		this.status = status;

		SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Either identifier may be null and is then left out of the extras, while the status extra is
	 * always added.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcast);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if ("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
				cancelRequested = true;

				if (store != null) {
					store.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				
				stopSelf();
			}
		}
		// The CANCEL intent is still passed on and queued, and its branch in onHandleIntent does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
