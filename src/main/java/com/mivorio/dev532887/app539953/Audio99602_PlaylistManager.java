/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by each intent's action, and reports every outcome as a broadcast. A successful load or
 * expand stores its playlist in a static field, and receivers read that field after the matching
 * broadcast, so the field is the hand-off between this service and its callers. Each status change
 * is also written to private shared preferences under "STATUS", which lets the static query
 * methods answer from any context without binding to the service. Cancellation arrives through
 * onStartCommand, which sets a flag and marks the store and builder cancelled before or while
 * queued work checks them.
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

public class Audio99602_PlaylistManager extends IntentService {

	/**
	 * Static so it outlives one service instance; written by a successful load or expand and read
	 * through getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Set only in onStartCommand for a cancel action; volatile because the main thread writes it
	 * and the worker thread running onHandleIntent reads it.
	 */
	private volatile boolean cancelled;
	
	/**
	 * In-memory copy of the last status, which broadcastError and the NOT_LOADED broadcast send as
	 * the reason; getStatus reads the persisted copy instead.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Replaced by each load and each save; onDestroy and the cancel path reach into it to mark
	 * running work cancelled.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistBuilder expander;
	
	public Audio99602_PlaylistManager() {
		super("Audio99602_PlaylistManager");		
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	/**
	 * Returns a playlist only when the store loads without cancel or failure and the data is
	 * within the ttl; otherwise returns null with status STALE, ERROR_LOADING or NOT_FOUND. A
	 * cancelled store that has not failed sets no status here, so LOADING stays in place.
	 */
	private Playlist loadPlaylist(String filename, long ttlMilliseconds) {
		
		Playlist playlist = null;
		
		store = new PlaylistStore();
		
		try {
			if (store != null) {
				// Taken before the read so the age is measured from the start of the request.
				long loadTime = System.currentTimeMillis();
				store.load(this, filename);
				if (!store.isCancelled() && !store.hasFailed()) {
					
					// Check if the playlist data is fresh or stale.
			    	long ageMillis = loadTime - store.timestamp;
			    	// Example: with a ttl of 86,400,000 ms (one day) and a timestamp 90,000,000 ms
			    	// before loadTime, the age exceeds the ttl, so the status is STALE and the
			    	// result is null. A negative age, meaning a timestamp after loadTime, also
			    	// counts as stale. A ttl of zero or less skips the check entirely.
			    	if (ttlMilliseconds > 0 && (ageMillis < 0 || ageMillis > ttlMilliseconds))
			    		setStatus(PlaylistStatus.STALE);
			    	else {
			    		playlist = store.getPlaylist(this);
				    	setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (store.hasFailed())
					setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		catch (FileNotFoundException ex) {
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
	
		return playlist;
	
	}
	
	/**
	 * Returns UNKNOWN when the key is absent; valueOf throws IllegalArgumentException if the
	 * stored name matches no PlaylistStatus constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
    	
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	
    	SharedPreferences prefs = 
    			context.getSharedPreferences("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager", 
    					Context.MODE_PRIVATE);
        
        if (prefs != null && prefs.contains("STATUS")) {
        
        	String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
        	status = PlaylistStatus.valueOf(statusName);
        }
        
        return status;
    }

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	
	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING before any store is created.
	 * On success it sends PLAYLIST_SAVED with the filename and returns early; an IOException falls
	 * through to the same error status and broadcast as bad input.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			
			setStatus(PlaylistStatus.SAVING);
			
			store = new PlaylistStore(playlist);
			
			if (store != null) {
				try {
					
					store.save(this, filename);
					
					setStatus(PlaylistStatus.SAVED);
				
					// Broadcast that the playlist has been saved successfully
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					
					broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
					
					sendBroadcast(broadcastIntent);
					
					return;
				}
				
				catch (IOException ex)
				{
		
					ex.printStackTrace();
					// fall through
				}
			}
			
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * commit writes synchronously, so later getStatus calls read this value and not the previous
	 * one.
	 */
	private void setStatus(PlaylistStatus status) {
	
		this.status = status;
		
		SharedPreferences prefs = 
				getSharedPreferences("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager", 
						Context.MODE_PRIVATE);
    	
    	if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
    	}
	}

	/**
	 * Sends the current status field as the error reason, so callers must call setStatus first;
	 * the filename and playlist id extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		
		// Broadcast the current error status
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
		broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
		
		if (filename != null)
			broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
		
		if (playlistId != null)
			broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		
		sendBroadcast(broadcastIntent);
	}

	/**
	 * These helpers read the last persisted status, so they report what the service last recorded,
	 * not whether any work is running right now.
	 */
	static boolean isExpanding(ContextWrapper context) {
		
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		
		PlaylistStatus status = getStatus(context);
		
		return (status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
			
		PlaylistStatus status = getStatus(context);
		
		return (status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}


	/**
	 * A save in progress is allowed to finish. A pending or running load is marked cancelled, and
	 * an active expansion is cancelled.
	 */
	@Override
	public void onDestroy() {
		
		// Don't allow cancel if already saving
		if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}
		
		// Cancel expanding if active
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}

	/**
	 * Dispatches on the action: LOAD, EXPAND and SAVE each set a starting status and end with a
	 * success broadcast or broadcastError. CANCEL does nothing here because onStartCommand has
	 * already acted on it.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			
			final String action = intent.getAction();
				
			if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.action.LOAD".equals(action)) {
				
				Playlist playlist = null;
				
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
				// A missing max-age extra defaults to one day; passing 0 or less makes any stored
				// playlist count as fresh.
				final long ttlMilliseconds = intent.getLongExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				
				if (filename == null || "".equals(filename)) {
					
					// Invalid request
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					// fall through
				}
				else {

					// The result is used only if none of the service, store or builder has been
					// cancelled; a cancel turns even a good load into CANCELLED_LOADING.
					playlist = loadPlaylist(filename, ttlMilliseconds);

					// Only do something if not cancelled
					if (cancelled == false && 
						(store == null || store.isCancelled() == false) &&
						(expander == null || expander.isCancelled() == false)) {
										
						// A null playlist covers the stale, not-found and load-error cases. The
						// NOT_LOADED broadcast carries the status set by loadPlaylist so the
						// receiver can tell these cases apart.
						if (playlist != null) {
							
							// Playlist was loaded succesfully
							if (playlist != null) {	
								
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								// Save the playlist in the class data
								currentPlaylist = playlist;
								
								broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
								
								sendBroadcast(broadcastIntent);
								return;
							}
						}
						else {
							// Playlist was absent, stale or error loading
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
									
							broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
							
							sendBroadcast(broadcastIntent);
							return;
						}
					}
					else {
						
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						// fall through
					}
				}
			}
			else if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.action.EXPAND".equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist playlist = null;

				// Expansion starts from the playlist left by an earlier load or expand. If there
				// is none, the status becomes ERROR_EXPANDING and the error broadcast carries no
				// filename or id.
				Playlist originalPlaylist = currentPlaylist;

				if (originalPlaylist != null) {
					
					final String originalId = originalPlaylist.getId();

					// Each id defaults to 0 when the extra is absent; all four are resolved with
					// getStringArray before being passed together to addTracks.
					final int filesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					
					final String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
					
					// Saving after expansion requires SAVE_AFTER_EXPANDING to be true and a
					// filename that is not empty. A null filename passes this test, and
					// savePlaylist then reports ERROR_SAVING.
					final boolean saveToStore = !"".equals(filename) 
							&& intent.getBooleanExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					// Don't proceed if cancelled
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylist.getId());
						// fall through
					}
					else if (originalPlaylist != null) {
						
						Resources res = getResources();
						
						if (res != null) {
							
							// The builder keeps the original id and folder and copies the advance,
							// repeat, order and owner settings. The expanded playlist therefore
							// takes the original's identity, with its tracks taken from the
							// resource arrays.
							expander = new PlaylistBuilder(originalPlaylist.getId(), originalPlaylist.getFolder());
							
							if (expander != null) {
								
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descs = res.getStringArray(descResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
		
								playlist = expander
										.setAdvanceMode(originalPlaylist.getAdvanceMode())
										.setRepeatMode(originalPlaylist.getRepeatMode())
										.setPlayOrder(originalPlaylist.getPlayOrder())
										.setOwner(originalPlaylist.getOwner())
										.addTracks(files, titles, descs, trackTypes)
										.build();
							}
						}
					}

					// Don't proceed if cancelled
					if (expander != null && expander.isCancelled() == true) {
						// Builder cancellation is checked after build, so a cancel during the
						// build reports CANCELLED_EXPANDING with the original id even if build
						// returned a playlist.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalId);
						// fall through
					}
					else if (playlist != null) {
						
						setStatus(PlaylistStatus.EXPANDED);
						
						// Playlist was expanded succesfully
						if (playlist != null) {	
							
							// Broadcast that the playlist has been expanded
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Save the playlist in the class data
							currentPlaylist = playlist;
							
							broadcastIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							
							sendBroadcast(broadcastIntent);
						}
						
						// Automatically save the playlist if necessary
						if (saveToStore) {
							// The save runs after PLAYLIST_EXPANDED has been sent, so listeners
							// can see the expanded playlist before it is written. The save's
							// result arrives as a separate SAVED or ERROR broadcast.
							savePlaylist(playlist, filename);
						}
					}
					else if (!cancelled) {
						
						// Skipped when the service cancel flag is set, so a cancelled request does
						// not also report an expansion error.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, originalId);
						// fall through
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					// fall through
				}
			}
			else if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.action.SAVE".equals(action)) {
				
				// SAVING is set here and again inside savePlaylist. The save uses the shared
				// static playlist, so it writes whatever the last load or expand produced.
				setStatus(PlaylistStatus.SAVING);
				
				savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME"));
			}
			else if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.action.CANCEL".equals(action)) {

				// Cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, so CANCEL reaches work already running
	 * instead of waiting behind it. The cancel intent still passes to super and is later handled
	 * as a no-op by onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			
			String action = intent.getAction();
			
			if ("com.mivorio.dev532887.app539953.Audio99602.PlaylistManager.action.CANCEL".equals(action)) {

				cancelled = true;
				
				if (store != null) {
					store.state = TaskState.CANCELLED;
				}
				
				if (expander != null) {
					
					expander.cancel();
				}
						
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
