/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome as a broadcast. Each step stores its PlaylistStatus name in private
 * SharedPreferences, so other components can read progress through the static helpers without
 * binding. The loaded or expanded playlist is kept in a static field shared across instances.
 * EXPAND and SAVE read that field, so a successful LOAD or a setCurrentPlaylist call must come
 * first. CANCEL is handled on the main thread in onStartCommand: it raises a flag, cancels any
 * store or builder task in progress and stops the service.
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

public class Audio99603_PlaylistManager extends IntentService {
	/**
	 * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
	 * thread, hence volatile; nothing in this class clears it once set.
	 */
	private volatile boolean cancelRequested;
	/**
	 * Mirrors the last value passed to setStatus; broadcastError, the PLAYLIST_NOT_LOADED extras
	 * and onDestroy read it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistBuilder playlistExpander;
	
	/**
	 * Shared by every instance and by other classes through the static getter and setter; this
	 * class replaces it only after a successful load or expand.
	 */
	private static Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist(){
		return currentPlaylist;
	}
	
	public Audio99603_PlaylistManager() {
		super("Audio99603_PlaylistManager");
	}
 
	
	/**
	 * Returns a playlist only when the load neither failed nor was cancelled and the stored
	 * timestamp is within maxAgeMilliSecs; otherwise it returns null and sets a status. A maxAge
	 * of zero or less turns the age check off. With the default 86,400,000 ms and a timestamp
	 * 90,000,000 ms old, age exceeds the limit, so the result is STALE and null. A cancelled load
	 * that has not failed sets no status here.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs){
		Playlist playlist = null;
		playlistStore = new PlaylistStore();
		
		if (playlistStore != null){			
			try {
				// The time is taken before loading, so the time spent reading the file does not
				// count toward the age.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.hasFailed()){
					long age = now - playlistStore.timestamp;
					// A negative age means the timestamp lies in the future, and that is also
					// treated as stale.
					if (maxAgeMilliSecs > 0 && (age < 0 || age > maxAgeMilliSecs)){
						setStatus(PlaylistStatus.STALE);
					}else{
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}else if (playlistStore.hasFailed()){
					setStatus(PlaylistStatus.ERROR_LOADING);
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
	 * Reads the persisted status, so the result holds across service instances; it returns UNKNOWN
	 * when nothing is stored yet. The stored string must be an exact PlaylistStatus name for
	 * valueOf.
	 */
	static PlaylistStatus getStatus(ContextWrapper context){
		PlaylistStatus storedStatus = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")){
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			storedStatus = PlaylistStatus.valueOf(statusName);
		}
		
		return storedStatus;
	}
	
	static void setCurrentPlaylist(Playlist playlist){
		currentPlaylist = playlist;
	}
	
	/**
	 * A null playlist, or a null or empty filename, skips straight to ERROR_SAVING and an error
	 * broadcast. On success, the return bypasses that path, and PLAYLIST_SAVED carries the
	 * filename. An IOException falls through to the error path.
	 */
	private void savePlaylist(Playlist playlist, String filename){
		if (playlist != null && filename != null && !"".equals(filename)){
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null){
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					
					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intent);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached on invalid input or when saving the playlist failed
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit writes synchronously on the worker thread, so the new status is readable by getStatus
	 * before any broadcast that follows is sent.
	 */
	private void setStatus(PlaylistStatus status){
		this.status = status;
		
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null){
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}	
	
	/**
	 * Carries the current status name, which callers set just before calling this; filename and id
	 * are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId){
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
		if (filename != null){
			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null){
			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		
		sendBroadcast(intent);
	}
	
	static boolean isExpanding(ContextWrapper context){
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context){
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context){
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * The store task is not cancelled while status is SAVING, so a save still in progress is left
	 * to run. The expander task is cancelled in every status.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING){
			if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())){
				playlistStore.state = TaskState.CANCELLED;
			}
		}
		
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())){
			playlistExpander.cancel();
		}
		
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread, and queued intents are handled one after another, so loads,
	 * expands and saves never overlap.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
  
			if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.action.LOAD".equals(action)){
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
				// If the intent gives no max age, it defaults to one day.
				long maxAge = intent.getLongExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				if (filename == null || "".equals(filename)){
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);					
				}else{
					Playlist playlist = loadPlaylist(filename, maxAge);				
					// A result is reported only if no cancel arrived through the flag, the store
					// or the expander; otherwise the outcome is CANCELLED_LOADING.
					if (!cancelRequested && (playlistStore == null || !playlistStore.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())){
						if (playlist != null){
							if (playlist != null){
								Intent loadedIntent = new Intent();
								loadedIntent.setAction("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_LOADED");
								loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is set before sending, so receivers that
								// call getCurrentPlaylist see the new one.
								currentPlaylist = playlist;
								loadedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(loadedIntent);
							}
						}else{							
							Intent loadedIntent = new Intent();
							loadedIntent.setAction("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status tells receivers why nothing loaded: STALE, NOT_FOUND or
							// ERROR_LOADING.
							loadedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
							loadedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(loadedIntent);
						}
					}else{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			}else if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.action.EXPAND".equals(action)){
				setStatus(PlaylistStatus.EXPANDING);
				Resources resources = null;
				// Builds a new playlist from the current one's id, folder, modes and owner, plus
				// tracks from four string-array resources. The ids of those resources come from
				// the intent extras and default to 0 when absent.
				Playlist originalPlaylist = currentPlaylist;
				Playlist newPlaylist = null;
				if (originalPlaylist != null){
					String playlistId = originalPlaylist.getId();
					int filesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String saveFilename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
					boolean savePlaylist = false;
					// A null filename passes this check, so the save flag is still read, and
					// savePlaylist then reports ERROR_SAVING.
					if (!"".equals(saveFilename)){
						savePlaylist = intent.getBooleanExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					if (cancelRequested){
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylist.getId());							
					}else{
						if (originalPlaylist != null){
							resources = this.getResources();
							if (resources != null){							
								// The builder is kept in a field so that onStartCommand or
								// onDestroy can cancel it while build runs.
								playlistExpander = new PlaylistBuilder(originalPlaylist.getId(), originalPlaylist.getFolder());
								if (playlistExpander != null){
									String[] files = resources.getStringArray(filesResId);
									String[] titles = resources.getStringArray(titlesResId);
									String[] descriptions = resources.getStringArray(descriptionsResId);
									String[] trackTypes = resources.getStringArray(trackTypesResId);
							
									newPlaylist = playlistExpander.setAdvanceMode(originalPlaylist.getAdvanceMode())
										.setRepeatMode(originalPlaylist.getRepeatMode())
										.setPlayOrder(originalPlaylist.getPlayOrder())
										.setOwner(originalPlaylist.getOwner())
										.addTracks(files, titles, descriptions, trackTypes)
											.build();
								}
							}
						}else{
							newPlaylist = null;
						}
					}

					// Cancellation is checked first, so a cancelled builder reports
					// CANCELLED_EXPANDING even if build returned a playlist.
					if (playlistExpander != null && playlistExpander.isCancelled()){
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}else if (newPlaylist != null){
						setStatus(PlaylistStatus.EXPANDED);
						
						if (newPlaylist != null){
							Intent expandedIntent = new Intent();
							expandedIntent.setAction("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = newPlaylist;
							expandedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
							sendBroadcast(expandedIntent);
						}
						
						// When saving follows, the status moves from EXPANDED to SAVING and then
						// to SAVED or ERROR_SAVING.
						if (savePlaylist){
							savePlaylist(newPlaylist, saveFilename);
						}
					}else if (!cancelRequested){
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}else{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}else if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.action.SAVE".equals(action)){
				// Saves the shared static playlist; if none is set, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			}else if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.action.CANCEL".equals(action)){
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Runs on the main thread before the intent is queued, which is what lets CANCEL reach tasks
	 * that are busy on the worker thread. The CANCEL intent is still passed to super, and
	 * onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null){
			String action = intent.getAction();
			if ("com.mivorio.dev532887.app539953.Audio99603.PlaylistManager.action.CANCEL".equals(action)){
				cancelRequested = true;
								
				if (playlistStore != null){
					// The store is cancelled by setting its state field directly; loadPlaylist and
					// onHandleIntent see this through isCancelled.
					playlistStore.state = TaskState.CANCELLED;
				}
				
				if (playlistExpander != null){
					playlistExpander.cancel();
				}

				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
