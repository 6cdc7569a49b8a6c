/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome by broadcast. LOAD reads a stored playlist and keeps it only if it is
 * recent enough. EXPAND builds a new playlist from string-array resources using the current
 * playlist's settings, and may then save it. SAVE writes the current playlist to a file. The
 * static current playlist hands results to components in the same process and is set before the
 * success broadcast. Every status change is stored in shared preferences for the static status
 * checks, and CANCEL takes effect as soon as it arrives rather than waiting in the queue.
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
 * As an IntentService, onHandleIntent calls run one after another on a worker thread, while
 * onStartCommand and onDestroy run on the main thread; the volatile fields are read and written
 * from both.
 */
public class Audio99604_PlaylistManager extends IntentService {

    /**
     * Static field for current playlist, used to transfer playlist object to other components in same process.
     */
    private static Playlist currentPlaylist;

    /**
     * Store responsible for loading playlist from file.
     */
    private volatile PlaylistStore store;
    /**
     * Builder for the running EXPAND request, kept in a field so onStartCommand and onDestroy can
     * cancel it from the main thread while it works.
     */
    private volatile PlaylistBuilder expander;

    /**
     * Set only by a CANCEL request and never reset, so it stays true for the rest of this service
     * instance.
     */
    private volatile boolean cancelled;
    /**
     * Last status set on this instance; broadcastError and the not-loaded broadcast read it, so it
     * must be set before those are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio99604_PlaylistManager() {
        super("Audio99604_PlaylistManager");
    }

    /**
     * Returns the playlist last published by a load, an expand or setCurrentPlaylist, or null if
     * none has been set; the value is shared across the process.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when it is fresh and otherwise returns null, recording the reason
     * in the status. Age is the time taken just before loading minus the store's timestamp.
     * Example: with a max age of one day (86,400,000 ms) and a file stamped two hours earlier, age
     * is 7,200,000, which passes and sets FRESH. A max age of 0 or less accepts any age, and a
     * timestamp later than now gives a negative age and STALE.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;
        long now;
        long playlistAge;
        store = new PlaylistStore();
        if (store != null) {
            try {
                now = System.currentTimeMillis();
                store.load(this, filename);
                // A cancelled load sets no status here; the caller detects cancellation through
                // the store and reports it.
                if (!(store.isCancelled() || store.hasFailed())) {
                    playlistAge = now - store.timestamp;
                    if ((maxAgeMilliseconds <= 0) ||
                                    ((playlistAge >= 0) && !(playlistAge > maxAgeMilliseconds))) {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (store.hasFailed()) {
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
     * Reads the status saved by setStatus and returns UNKNOWN when none is stored. The stored
     * string goes through valueOf, so it must be a PlaylistStatus constant name.
     */
    static PlaylistStatus getStatus(ContextWrapper cw) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPref = cw.getSharedPreferences(
                "com.mivorio.dev532887.app539953.Audio99604.PlaylistManager", Context.MODE_PRIVATE);
        if ((sharedPref != null) && sharedPref.contains("STATUS")) {
            playlistStatus = PlaylistStatus.valueOf(sharedPref.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes the playlist and, on success, sends PLAYLIST_SAVED with the filename and returns
     * early. A null playlist, a null or empty filename, or an IOException falls through to
     * ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if (store != null) {
                try {
                    store.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(intent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Fall-through to error-save code.
                }
            } else {
                return;
            }
        } else {
            // Fall-through to error-save code.
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }


    /**
     * Updates the field and saves the status name with a synchronous commit, so a status check
     * made right after this returns already sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPref = getSharedPreferences("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
            if (sharedPrefEditor != null) {
                sharedPrefEditor.putString("STATUS", status.name());
                sharedPrefEditor.commit();
            }
        }
    }

    /**
     * Uses the current status field as the broadcast's status, so callers set the error status
     * first; filename and playlist ID extras are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }


    /**
     * These checks read the stored status, so other components can use them through any
     * ContextWrapper without holding a reference to the service.
     */
    static boolean isExpanding(ContextWrapper cw) {
        return (getStatus(cw) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus playlistStatus = getStatus(cw);
        return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus playlistStatus = getStatus(cw);
        return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is not marked cancelled at teardown while the status is SAVING.
        if ((status != PlaylistStatus.SAVING) && (store != null)) {
            if (store.isPending() || store.isRunning()) {
                store.state = TaskState.CANCELLED;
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
        Playlist playlist = null;

        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                // When the extra is missing the max age defaults to one day; a value of 0 or less
                // turns off the age check in loadPlaylist.
                long maxAgeMilliseconds = intent.getLongExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                if ((filename == null) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    playlist = loadPlaylist(filename, maxAgeMilliseconds);
                    // Cancellation is checked before the result, so a playlist loaded just before
                    // CANCEL arrived is dropped and reported as CANCELLED_LOADING.
                    if (cancelled || (store != null && store.isCancelled()) || ((expander != null) && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist!= null) {
                            Intent broadcastLoadIntent = new Intent();
                            broadcastLoadIntent.setAction("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastLoadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is set before sending, so receivers that call
                            // getCurrentPlaylist on PLAYLIST_LOADED get this playlist.
                            setCurrentPlaylist(playlist);
                            broadcastLoadIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastLoadIntent);
                        }
                    } else {
                        // Problem loading the playlist...
                        Intent broadcastNotLoadIntent = new Intent();
                        broadcastNotLoadIntent.setAction("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastNotLoadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status carries the reason from loadPlaylist, such as STALE or
                        // NOT_FOUND, so receivers can tell a stale file from a missing one.
                        broadcastNotLoadIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
                        broadcastNotLoadIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastNotLoadIntent);
                    }
                }
            } else if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding copies ID, folder and modes from an existing playlist; when there is
                // none the request fails at once.
                Playlist oldPlaylist = getCurrentPlaylist();
                String playlistId = null;
                if (oldPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    playlistId = oldPlaylist.getId();
                    int filesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                    // An empty filename turns saving off, but a null one does not; savePlaylist
                    // then rejects the null name with ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename)) && intent.getBooleanExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylist.getId());
                    } else if (oldPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new playlist keeps the old ID and folder, and copies advance
                            // mode, repeat mode, play order and owner before the resource tracks
                            // are added.
                            expander = new PlaylistBuilder(oldPlaylist.getId(), oldPlaylist.getFolder());
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                playlist = expander.setAdvanceMode(oldPlaylist.getAdvanceMode())
                                        .setRepeatMode(oldPlaylist.getRepeatMode())
                                        .setPlayOrder(oldPlaylist.getPlayOrder())
                                        .setOwner(oldPlaylist.getOwner())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A builder cancelled mid-build takes precedence over any result. The
                    // !cancelled test below stops the early-cancel path above from sending a
                    // second error.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else  if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent broadcastExpandIntent = new Intent();
                            broadcastExpandIntent.setAction("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastExpandIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(playlist);
                            broadcastExpandIntent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcastExpandIntent);
                        }
                        // Saving comes after the expanded broadcast, so the status moves from
                        // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else if (!cancelled) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.action.SAVE".equals(action)) {
                // Saves whatever the static current playlist holds; if nothing has been loaded,
                // expanded or set, it is null and the save ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, filename);
            } else if ("com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.action.CANCEL".equals(action)) {
                // Handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.mivorio.dev532887.app539953.Audio99604.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
