/*
 * Runs the playlist work in the background: LOAD reads a stored playlist and checks its age,
 * EXPAND builds a new playlist from string-array resources, and SAVE writes the current playlist
 * to a file. IntentService handles queued intents one at a time on a worker thread, so a LOAD
 * followed by an EXPAND sees the playlist the LOAD produced. CANCEL is handled early in
 * onStartCommand on the main thread, which sets a flag and cancels the store or builder that the
 * worker may be using. Each step writes its status to shared preferences so the static query
 * methods can read it from any component. Results go out as broadcasts, and a loaded or expanded
 * playlist is published through a process-wide static field before its broadcast is sent.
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

/**
 * Loads, expands and saves the current playlist in the background. Progress is kept as a
 * PlaylistStatus in the shared preferences and reported through broadcasts. There is only
 * ever a single, current playlist.
 */
public class Audio99605_PlaylistManager extends IntentService {
    /**
     * Mirrors the last value passed to setStatus; the worker writes it and onDestroy reads it on
     * the main thread, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds the store of the latest load or save so that CANCEL and onDestroy can mark it
     * cancelled from the main thread.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistBuilder playlistExpander;
    /**
     * Static, so the playlist outlives this service instance and is shared with every caller of
     * getCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * Only onStartCommand sets this, and nothing here clears it, so it stays true for the rest of
     * this instance.
     */
    private volatile boolean cancelled;

    public Audio99605_PlaylistManager() {
        // The name given to super is used for the worker thread.
        super(Audio99605_PlaylistManager.class.getSimpleName());
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Reads the status that setStatus last committed and returns UNKNOWN if none was stored;
     * valueOf would throw on a string that is not a constant name, but setStatus only ever stores
     * name().
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences = contextWrapper.getSharedPreferences("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager", Context.MODE_PRIVATE);
        if ((preferences != null) && preferences.contains("STATUS")) {
            result = PlaylistStatus.valueOf(preferences.getString(
                "STATUS",
                PlaylistStatus.UNKNOWN.name()));
        }
        return(result);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return(getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    /**
     * True while a LOAD or an EXPAND is in progress, judged only by the persisted status.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // When the last status is SAVING, the store is not marked cancelled, so a save in progress
        // runs on; the builder is cancelled in every case.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistStore != null) && (playlistStore.isRunning() || playlistStore.isPending())) {
                playlistStore.state = TaskState.CANCELLED;
            }
        }
        if ((playlistExpander != null) && (playlistExpander.isRunning() || playlistExpander.isPending())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.action.LOAD".equals(action)) {
                // The status is set before the filename is checked, so readers see LOADING at
                // once.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                // With no MAX_AGE extra, a stored playlist older than one day counts as stale.
                final long maxAge = intent.getLongExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                // A null or empty filename is reported as ERROR_LOADING; broadcastError leaves out
                // the FILENAME extra when it is null.
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist loadedPlaylist = loadPlaylist(filename, maxAge);
                    // Cancellation is checked only after loadPlaylist returns; the flag, the
                    // store, or a builder left from an earlier EXPAND on this instance all count.
                    if (cancelled || ((playlistStore != null) && playlistStore.isCancelled()) || ((playlistExpander != null) && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (loadedPlaylist != null) {
                        if (loadedPlaylist != null) {
                            final Intent playlistLoadedIntent = new Intent();
                            playlistLoadedIntent.setAction("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static field is set before the broadcast so receivers that call
                            // getCurrentPlaylist get the new playlist; status stays FRESH as
                            // loadPlaylist left it.
                            currentPlaylist = loadedPlaylist;
                            playlistLoadedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(playlistLoadedIntent);
                        }
                    } else {
                        // The STATUS extra gives the reason loadPlaylist recorded, such as
                        // NOT_FOUND, STALE or ERROR_LOADING.
                        final Intent playlistNotLoadedIntent = new Intent();
                        playlistNotLoadedIntent.setAction("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        playlistNotLoadedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
                        playlistNotLoadedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(playlistNotLoadedIntent);
                    }
                }
            } else if ("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND needs a current playlist, usually set by an earlier LOAD; without one it
                // ends in ERROR_EXPANDING.
                final Playlist playlist = getCurrentPlaylist();
                final Playlist expandedPlaylist;
                if (playlist != null) {
                    final String playlistId = playlist.getId();
                    // All four resource extras must name string-array resources, since each is
                    // passed straight to getStringArray.
                    final int filesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                    // A save needs the flag and a non-empty filename; a null filename passes this
                    // test, and savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = (!"".equals(filename)) && (intent.getBooleanExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    // A CANCEL that came before this point skips the build and reports
                    // CANCELLED_EXPANDING at once.
                    if (cancelled) {
                        expandedPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else {
                        if (playlist != null) {
                            final Resources resources = getResources();
                            if (resources != null) {
                                // The builder is stored in the field before the build starts, so a
                                // CANCEL on the main thread can stop it mid-build.
                                playlistExpander = new PlaylistBuilder(playlist.getId(), playlist.getFolder());
                                if (playlistExpander != null) {
                                    final String[] files = resources.getStringArray(filesResId);
                                    final String[] titles = resources.getStringArray(titlesResId);
                                    final String[] descriptions = resources.getStringArray(descriptionsResId);
                                    final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    // The new playlist keeps the id, folder, advance mode, repeat
                                    // mode, play order and owner of the current one, and takes its
                                    // tracks from the four resource arrays.
                                    expandedPlaylist = playlistExpander.setAdvanceMode(playlist.getAdvanceMode()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(playlist.getPlayOrder()).setOwner(playlist.getOwner())
                                            .addTracks(files, titles, descriptions, trackTypes).build();
                                } else {
                                    expandedPlaylist = null;
                                }
                            } else {
                                expandedPlaylist = null;
                            }
                        } else {
                            expandedPlaylist = null;
                        }
                    }
                    // A cancelled builder wins over any result it may have returned.
                    if ((playlistExpander != null) && (playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            final Intent playlistExpandedIntent = new Intent();
                            playlistExpandedIntent.setAction("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            playlistExpandedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(playlistExpandedIntent);
                        }
                        // The save runs after the EXPANDED broadcast, so the status then moves on
                        // to SAVING and then SAVED or ERROR_SAVING.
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
            } else if ("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever the static field holds; a null playlist or an empty or missing
                // filename ends in ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so CANCEL takes effect while
        // the worker is still busy with an earlier intent.
        if ((null != intent) && "com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // Requests a stop; onDestroy then cancels any store or builder that is still pending
            // or running.
            stopSelf();
        }
        // The CANCEL intent is still handed to super, so it is queued and reaches onHandleIntent,
        // where it does nothing.
        return(super.onStartCommand(intent, flags, startId));
    }

    /**
     * @param filename name of the file the playlist is stored in
     * @param maxAgeMilliseconds maximum age of the stored playlist; zero or less accepts any age
     * @return the stored Playlist, or null if it is missing, stale or could not be loaded
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist resultPlaylist = null;
        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                // Age is measured from when loading started, not from when it finished.
                final long loadTime = System.currentTimeMillis();
                playlistStore.load(this, filename);
                // A cancelled load that did not fail leaves the status at LOADING and returns
                // null; onHandleIntent reports the cancellation.
                if ((playlistStore.isCancelled()) || (playlistStore.hasFailed())) {
                    // Loading was cancelled or failed
                    if (playlistStore.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } else {
                    // Example: loadTime 100000 and timestamp 40000 give an age of 60000, which is
                    // within the default 86400000, so the playlist is FRESH; a timestamp after
                    // loadTime gives a negative age and is STALE unless maxAgeMilliseconds is zero
                    // or less.
                    final long age = loadTime - playlistStore.timestamp;
                    if ((maxAgeMilliseconds <= 0) || ((age >= 0) && (age <= maxAgeMilliseconds))) {
                        resultPlaylist = playlistStore.getPlaylist(this);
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
        return(resultPlaylist);
    }

    /**
     * Used by both SAVE and EXPAND; on success the status becomes SAVED and PLAYLIST_SAVED carries
     * the filename, and on any failure ERROR_SAVING is broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // This is set again because the EXPAND path arrives here from EXPANDED, and onDestroy
            // relies on SAVING to leave the store running.
            setStatus(PlaylistStatus.SAVING);
            // Replaces the store field, so a later CANCEL or onDestroy acts on the saving store,
            // not on an earlier load.
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    final Intent playlistSavedIntent = new Intent();
                    playlistSavedIntent.setAction("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistSavedIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(playlistSavedIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * The field is set first, then committed to the preferences; commit writes synchronously, so
     * getStatus in another component sees the new value once this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor preferencesEditor = preferences.edit();
            if (preferencesEditor != null) {
                preferencesEditor.putString("STATUS", status.name());
                preferencesEditor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        final Intent playlistErrorIntent = new Intent();
        playlistErrorIntent.setAction("com.mivorio.dev532887.app539953.Audio99605.PlaylistManager.broadcast.ERROR");
        playlistErrorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The STATUS extra is read from the field, so callers must call setStatus before
        // broadcastError.
        playlistErrorIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            playlistErrorIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            playlistErrorIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(playlistErrorIntent);
    }
}
