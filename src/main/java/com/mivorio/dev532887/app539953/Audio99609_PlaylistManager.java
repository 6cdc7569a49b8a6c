/*
 * Runs playlist work on the IntentService worker thread, one intent at a time: LOAD reads a stored
 * playlist, EXPAND rebuilds the in-memory playlist from string-array resources, and SAVE writes it
 * out. Each step reports its result by broadcast. The progress status lives in a volatile field
 * and is also committed to shared preferences, so the static helpers can report it without a
 * service instance. The static currentPlaylist links the actions: LOAD and EXPAND fill it, and
 * EXPAND and SAVE read it, so one of them must run first. CANCEL is handled on the main thread in
 * onStartCommand; the worker checks the flag and task states after each step finishes.
 */
package com.mivorio.dev532887.app539953;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio99609_PlaylistManager extends IntentService
{
	private static final String MY_PREFS_NAME = "com.mivorio.dev532887.app539953.Audio99609.PlaylistManager";
	private static final String MY_PREFS_KEY_STATUS = "STATUS";
	private static final String INTENT_BASE_NAME = "com.mivorio.dev532887.app539953";
	private static final String INTENT_PACKAGE_NAME = "Audio99609";
	/**
	 * Used for LOAD requests that carry no MAX_AGE extra, so a file older than one day counts as
	 * stale.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = DateUtils.DAY_IN_MILLIS;

	/**
	 * Written on the main thread by CANCEL and read on the worker thread, hence volatile. It stays
	 * true for the rest of this instance's life, which CANCEL ends with stopSelf.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirrors the value last given to setStatus. broadcastError copies it into every ERROR
	 * broadcast, and onDestroy reads it to spare a save in progress.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The task in progress is held in a field, not a local, so onStartCommand and onDestroy can
	 * cancel it from the main thread.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistBuilder expander;
	
	// last loaded or expanded playlist, kept in memory
	// WARNING: this is not currently being cleared when it is no longer needed
	private static Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	public Audio99609_PlaylistManager() 
	{
		super("Audio99609_PlaylistManager");
	}

	/**
	 * Reads the committed status rather than the instance field, so it works from any context. It
	 * returns UNKNOWN when nothing has been stored, and valueOf throws if the stored text names no
	 * PlaylistStatus constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        if(prefs != null && prefs.contains(MY_PREFS_KEY_STATUS)) {
        	status = PlaylistStatus.valueOf(prefs.getString(MY_PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
	}
	
	/**
	 * Uses commit, not apply, so the write is finished on this thread before the next step runs
	 * and getStatus callers see the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        if(prefs != null) {
        	SharedPreferences.Editor editor = prefs.edit();
	        if(editor != null) {
	        	editor.putString(MY_PREFS_KEY_STATUS, status.name());
	        	editor.commit();
	        }
        }
	}

	/**
	 * Sends the current status as an extra, so callers set the failure status first; every call in
	 * this class does. The filename and playlist id extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) 
	{
		final Intent intent = new Intent(); 
		intent.setAction(INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.STATUS", status.name());
		if(filename != null)
			intent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILENAME", filename);
		if(playlistId != null)
			intent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.PLAYLIST_ID", playlistId);
		
		sendBroadcast(intent);
	}
	
	/**
	 * Outcomes: a null playlist or a null or empty filename gives ERROR_SAVING without touching
	 * storage; a successful write gives SAVED plus PLAYLIST_SAVED; an IOException gives
	 * ERROR_SAVING plus ERROR.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) 
	{
		if(playlist == null || filename == null || "".equals(filename)) 
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
        // save playlist
		setStatus(PlaylistStatus.SAVING);
		
		final Intent intent = new Intent();
        
        // The store is kept in the field while status is SAVING, and onDestroy skips cancelling it
        // in that state so a write already under way can complete.
        store = new PlaylistStore(playlist);
        if(store == null)
        	return;
        try {
			store.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			
			intent.setAction(INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_SAVED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILENAME", filename);
			sendBroadcast(intent);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * load playlist from given filename
	 * 
	 * @param filename
	 * @param maxAge maximum age of the file in milliseconds, or if <= 0, don't
	 * check age
	 * @return the loaded playlist, or null if it wasn't loaded
	 */
	private Playlist loadPlaylist(String filename, long maxAge) 
	{
		Playlist playlist = null;
		
        // load playlist
        store = new PlaylistStore();
        if(store == null)
        	return null;
        try 
        {
        	// The clock is read before the load, so the age check measures from when the request
        	// started, not from when reading finished.
        	final long now = System.currentTimeMillis();
			store.load(this, filename);

			// A cancelled load leaves the status unchanged and returns null. The LOAD handler then
			// sees store.isCancelled() and reports CANCELLED_LOADING.
			if(store.isCancelled())
			{
				// the load was cancelled
			}
			else if(store.hasFailed())
			{
				// the load failed
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
			else
			{
				boolean ready = true;
			
				// check file age
				if(maxAge > 0)
				{
					// Example: maxAge 86400000 with a file stamped 25 hours ago gives an age of
					// 90000000, which is above the limit, so the result is STALE and null. A
					// negative age means the stamp is later than now and is also STALE.
					final long age = now - store.timestamp; // file's date is in milliseconds
		            if(age < 0 || age > maxAge)
		    		{
		            	ready = false;
		    			setStatus(PlaylistStatus.STALE);
		    		}
				}
	            
				if(ready)
		        {
					playlist = store.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
		        }
			}
		} 
        catch (FileNotFoundException e)
        {
			// This catch must come before the IOException one, because FileNotFoundException is a
			// subclass and would otherwise be reported as ERROR_LOADING.
			setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException e) 
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		
		return playlist;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() 
	{
		// A save in progress is left to finish. A pending or running load is marked cancelled, and
		// a pending or running expansion is always cancelled.
		if(status != PlaylistStatus.SAVING)
		{
			if(store != null)
			{
				if(store.isPending() || store.isRunning())
					store.state = TaskState.CANCELLED;
			}
		}
	
		// cancel expanding
		if(expander != null)
		{
			if(expander.isPending() || expander.isRunning())
				expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This service will only ever handle one Intent at a time, so this will always
	 * execute an intent in a separate thread but will always handle them serially
	 */
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		if (intent != null) 
		{
			final String action = intent.getAction();
			
			if ((INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.action.LOAD").equals(action)) 
			{
				setStatus(PlaylistStatus.LOADING);
				
		    	final String filename  = intent.getStringExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILENAME");
		    	// The final status tells receivers which case happened: CANCELLED_LOADING and
		    	// ERROR go out as ERROR, a playlist goes out as PLAYLIST_LOADED, and a null result
		    	// goes out as PLAYLIST_NOT_LOADED.
		    	final long maxAge = intent.getLongExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.MAX_AGE_MILLISECS", DEFAULT_MAX_AGE_MILLISECS);
		    	if(filename == null || "".equals(filename))
		    	{
		    		setStatus(PlaylistStatus.ERROR_LOADING);
		    		broadcastError(filename, null);
		    	}
		    	else
		    	{
					final Playlist playlist = loadPlaylist(filename, maxAge);
					if(cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if(playlist != null)
					{
				        //store current playlist so we don't have to reload it again
				        if(playlist != null)
				        {
							final Intent responseIntent = new Intent();
							responseIntent.setAction(INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_LOADED");
							responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// currentPlaylist is assigned before sending, so a receiver that calls
							// getCurrentPlaylist on PLAYLIST_LOADED finds the new playlist. The
							// status stays FRESH, as set in loadPlaylist.
							currentPlaylist = playlist;
							responseIntent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(responseIntent);
				        }
					}
					else
					{
						final Intent responseIntent = new Intent();
						responseIntent.setAction(INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries NOT_FOUND, STALE or ERROR_LOADING, so receivers can tell a
						// missing file from an old or unreadable one.
						responseIntent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.STATUS", status.name());
						responseIntent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(responseIntent);
					}
		    	}
		    }
		    else if ((INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.action.EXPAND").equals(action)) 
		    {
		    	setStatus(PlaylistStatus.EXPANDING);
			    
		        // expand the currently loaded playlist
			    Playlist playlist = currentPlaylist;
			    final String playlistId;
			    Playlist expandedPlaylist = null;
		    	int filenameArrayResourceId;
		    	int titleArrayResourceId;
		    	int descriptionArrayResourceId;
		    	int trackTypeArrayResourceId;
		    	String filename = null;
		    	boolean saveAfterExpanding = false;
		    	
		    	if(playlist != null)
			    {
		    		playlistId = playlist.getId();
			    	// Each of the four ids must name a string-array resource. An absent extra
			    	// yields 0, which getStringArray rejects with Resources.NotFoundException.
			    	filenameArrayResourceId = intent.getIntExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILES_RES_ID", 0);
			    	titleArrayResourceId = intent.getIntExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.TITLES_RES_ID", 0);
			    	descriptionArrayResourceId = intent.getIntExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
			    	trackTypeArrayResourceId = intent.getIntExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			    	filename = intent.getStringExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILENAME");
			    	// A null filename passes this test, because "".equals(null) is false. If
			    	// SAVE_AFTER_EXPANDING is set, the later savePlaylist call then reports
			    	// ERROR_SAVING.
			    	if(!"".equals(filename) && intent.getBooleanExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
			    		saveAfterExpanding = true;
			    	
			    	if(cancelled)
		        	{
		        		// cancelled
		        		expandedPlaylist = null;
		    			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
		    			broadcastError(null, playlist.getId());
		        	}
		        	else if(playlist != null)
		        	{
			        	Resources resources = getResources();
			        	if(resources != null)
			        	{
			            	// The new builder takes the source playlist's id and folder. The chain
			            	// below copies its advance mode, repeat mode, play order and owner,
			            	// then adds tracks from the four resource arrays.
			            	expander = new PlaylistBuilder(playlist.getId(), playlist.getFolder());
			        		if(expander != null)
			        		{
			        			String[] filenameArray = resources.getStringArray(filenameArrayResourceId);
			        			String[] titleArray = resources.getStringArray(titleArrayResourceId);
			        			String[] descriptionArray = resources.getStringArray(descriptionArrayResourceId);
			        			String[] trackTypeArray = resources.getStringArray(trackTypeArrayResourceId); 
			
			    		    	expandedPlaylist = expander.setAdvanceMode(playlist.getAdvanceMode()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(playlist.getPlayOrder()).setOwner(playlist.getOwner()).addTracks(filenameArray, titleArray, descriptionArray, trackTypeArray).build(); 
			        		}
			        	}
		        	}
			    	
			    	// A CANCEL that arrives during build() is only noticed here, after build()
			    	// returns, and the built playlist is then dropped.
			    	if(expander != null && expander.isCancelled())
		        	{
		        		// cancelled
		        		expandedPlaylist = null;
		        		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
		    			broadcastError(null, playlistId);
		        	}
		        	else if(expandedPlaylist != null)
			        {
			        	setStatus(PlaylistStatus.EXPANDED);
			        	
			        	// store playlist so we don't have to build it again
				        if(expandedPlaylist != null)
				        {
							final Intent responseIntent = new Intent();
							responseIntent.setAction(INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// currentPlaylist is replaced before the broadcast is sent. An
							// optional save then writes this expanded playlist and sends its own
							// SAVED or ERROR broadcast.
							currentPlaylist = expandedPlaylist;
							responseIntent.putExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(responseIntent);
				        }
					
				        if(saveAfterExpanding) {
				        	savePlaylist(expandedPlaylist, filename);
				        }
			        }
			        else if(!cancelled)
			        {
			        	expandedPlaylist = null;
			        	setStatus(PlaylistStatus.ERROR_EXPANDING);
						
			    		broadcastError(null, playlistId);
			        }            
			    }
		    	else
		    	{
		    		playlistId = null;
		    		setStatus(PlaylistStatus.ERROR_EXPANDING);
					
		    		broadcastError(null, playlistId);
		    	}
		    }
		    else if ((INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.action.SAVE").equals(action)) 
		    {
		    	// savePlaylist sets SAVING again itself. Setting it here first means a null
		    	// currentPlaylist still moves the status from SAVING to ERROR_SAVING.
		    	setStatus(PlaylistStatus.SAVING);
		    	
		    	savePlaylist(currentPlaylist, intent.getStringExtra(INTENT_BASE_NAME + ".PlaylistManager.extra.FILENAME"));
		    }
		    else if ((INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.action.CANCEL").equals(action)) 
		    {
		    	// handled in onStartCommand(...)
		    }
		}	
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so CANCEL takes effect even while the
	 * worker is busy with another intent. super.onStartCommand still queues the CANCEL intent, and
	 * the worker ignores it.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			final String action = intent.getAction();
	        if ((INTENT_BASE_NAME + "." + INTENT_PACKAGE_NAME + ".PlaylistManager.action.CANCEL").equals(action)) 
			{
        		cancelled = true;
	        	
	        	if(store != null)
	        		store.state = TaskState.CANCELLED;

	        	if(expander != null)
	        		expander.cancel();
	        	
	        	// remember this is running in the service's main thread
	        	stopSelf();
	        }
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * These helpers read the committed status, so they report the value left by the last
	 * setStatus, even after the service has stopped.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) 
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) 
	{
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) 
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
}
