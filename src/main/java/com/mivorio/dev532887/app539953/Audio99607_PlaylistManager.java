/*
 * Runs playlist load, expand and save requests on the IntentService worker thread, one intent at a
 * time, and reports each outcome as a broadcast intent. Every step records a PlaylistStatus in a
 * volatile field and in private SharedPreferences, so the static helpers such as getStatus and
 * isLoadingOrExpanding can read progress from any ContextWrapper without reaching the service
 * instance. A playlist that loads or expands is kept in the static currentPlaylist, and later
 * EXPAND and SAVE intents read it, so they need an earlier LOAD, EXPAND or setCurrentPlaylist to
 * have stored one. A CANCEL intent is seen in onStartCommand on the main thread before it is
 * queued, and it sets flags that the worker checks after loading or expanding.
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

public class Audio99607_PlaylistManager extends IntentService {

    /**
     * Written on the worker thread by setStatus and read on the main thread in onDestroy, hence
     * volatile; broadcastError copies its name into the STATUS extra, so it must be set before
     * that call.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set on the main thread by a CANCEL intent and read by the worker; nothing here resets it, so
     * once true it stays true for the rest of this service instance.
     */
    private volatile boolean cancelled;

    /**
     * Both task references are volatile because onStartCommand and onDestroy read them on the main
     * thread to cancel work that the worker thread started.
     */
    private volatile PlaylistStore playlistFile; // set when loading or saving a file
    private volatile PlaylistBuilder expander;  // set when expanding a playlist

    /**
     * Static, so it outlives the service instance, which IntentService stops once its queue is
     * empty; receivers and later intents reach it through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public Audio99607_PlaylistManager() {
        super("Audio99607_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when the load is neither cancelled nor failed and the file is
     * fresh; otherwise it returns null and leaves the reason in the status (STALE, ERROR_LOADING
     * or NOT_FOUND). A cancelled load sets no status here, because the caller checks the cancel
     * flags itself.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist result = null;
        // The store is published in the field before load runs, so a CANCEL arriving on the main
        // thread can mark this same store cancelled while the load is in progress.
        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // The time is taken before load, so time spent reading the file does not add to
                // the computed age.
                long now = System.currentTimeMillis();
                playlistFile.load(this, fileName);

                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    long age = now - playlistFile.timestamp;
                    // A maxAge of zero or less turns off the age check. For example, with maxAge
                    // 86400000 and a timestamp 90000000 ms before now, age exceeds maxAge and the
                    // result is STALE with null; a timestamp in the future gives a negative age
                    // and is also STALE.
                    if (maxAge > 0L && (age < 0L || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistFile.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException exception) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException exception) {
                exception.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Reads the status persisted by setStatus and returns UNKNOWN when none is stored; valueOf
     * throws IllegalArgumentException if the stored name matches no PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        final SharedPreferences settings = context.getSharedPreferences("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null && settings.contains("STATUS")) {
            String name = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(name);
        }
        return result;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty file name is reported as ERROR_SAVING with an error
     * broadcast that carries no file name. A successful save ends in SAVED plus a PLAYLIST_SAVED
     * broadcast carrying the file name, and an IOException ends in ERROR_SAVING plus an error
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);

        playlistFile = new PlaylistStore(playlist);

        if (playlistFile == null) {
            return;
        }

        try {

            playlistFile.save(this, fileName);

            setStatus(PlaylistStatus.SAVED);

            // Broadcast an intent to show the playlist has been saved
            final Intent intent = new Intent();
            intent.setAction("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", fileName);

            sendBroadcast(intent);

        } catch (IOException eio) {
            eio.printStackTrace();

            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }

    }

    /**
     * Updates the field and the shared preference together; commit writes synchronously on the
     * calling thread, so the stored value is in place before the next step or broadcast.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        final SharedPreferences settings = getSharedPreferences("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * The STATUS extra comes from the status field, so callers set the status before calling this;
     * the file name and playlist id extras are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistID) {
        // Broadcast an intent here to show that there was an error.
        final Intent intent = new Intent();
        intent.setAction("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());

        if (filename != null) {
            intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
        }

        if (playlistID != null) {
            intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlistID);
        }

        sendBroadcast(intent);
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * This helper and the two around it read the persisted status rather than the instance field,
     * so any ContextWrapper can call them whether or not the service is running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While status is SAVING the store is left untouched, so a save in progress is not marked
        // cancelled; a store or expander still pending or running is cancelled in every other
        // state.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                if (playlistFile.isPending() || playlistFile.isRunning()) {
                    playlistFile.state = TaskState.CANCELLED;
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

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        if (intent != null) {

            // Dispatches on the action string. Each branch sets an in-progress status first, so
            // the static helpers report LOADING, EXPANDING or SAVING while the work runs.
            Playlist playlist;
            String action = intent.getAction();

            if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                // With no MAX_AGE extra the limit is one day; a caller can pass zero or less to
                // accept a file of any age.
                long maxAge = intent.getLongExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS); // default to 24 hours

                if(filename != null && !"".equals(filename)) {

                    playlist = loadPlaylist(filename, maxAge);

                    // Cancellation is checked after the blocking load returns. Any of three
                    // signals gives CANCELLED_LOADING: the service flag, the store's state, or an
                    // expander left over from an earlier EXPAND in this same instance.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if(playlist != null) {

                        // This inner check repeats the outer condition and so always passes; the
                        // playlist becomes current before the broadcast, so receivers can fetch it
                        // through getCurrentPlaylist.
                        if (playlist != null) {
                            final Intent bcast = new Intent();
                            bcast.setAction("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            bcast.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = playlist; // set current playlist
                            bcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);

                            sendBroadcast(bcast);
                        }

                    } else {
                        // A null result without cancellation means loadPlaylist left the reason in
                        // status, such as STALE or NOT_FOUND, and that name goes out in the STATUS
                        // extra.
                        final Intent bcast = new Intent();
                        bcast.setAction("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        bcast.addCategory(Intent.CATEGORY_DEFAULT);

                        bcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
                        bcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);

                        sendBroadcast(bcast);
                    }

                } else {

                    // A missing or empty file name is reported as a load error, with no file name
                    // in the broadcast.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);

                }

            } else if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.action.EXPAND".equals(action)) {

                // Builds a new playlist from four string-array resources named by ID extras and
                // copies the id, folder, advance mode, repeat mode, play order and owner from the
                // current playlist.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist current = getCurrentPlaylist();

                if (current != null) {

                    String playlistId = current.getId();

                    // get resource IDs of the playlist arrays
                    int filesResID = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResID = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResID = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResID = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                    // A null file name passes the empty-string test, so with the flag true
                    // saveAfterExpanding becomes true and savePlaylist then reports ERROR_SAVING
                    // for the null name.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    playlist = null;

                    // A CANCEL that arrived before this point stops the work before any resources
                    // are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.getId());
                    } else if (current != null) {

                        Resources resources = getResources();

                        if (resources != null) {
                            // The builder is published in the field before build runs, so
                            // onStartCommand can cancel it while tracks are being added.
                            expander = new PlaylistBuilder(current.getId(), current.getFolder());

                            if (expander != null) {

                                String[] fileArray = resources.getStringArray(filesResID);
                                String[] titleArray = resources.getStringArray(titlesResID);
                                String[] descriptionArray = resources.getStringArray(descriptionsResID);
                                String[] trackTypeArray = resources.getStringArray(trackTypesResID);

                                playlist = expander.setAdvanceMode(current.getAdvanceMode())
                                        .setRepeatMode(current.getRepeatMode())
                                        .setPlayOrder(current.getPlayOrder())
                                        .setOwner(current.getOwner())
                                        .addTracks(fileArray, titleArray, descriptionArray, trackTypeArray)
                                        .build();
                            }
                        }
                    }

                    // Cancellation of the builder takes precedence over any playlist it returned.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if(playlist != null) {
                        // EXPANDED is set before the optional save; savePlaylist then overwrites
                        // it, so the final status is SAVED or ERROR_SAVING when saving was
                        // requested.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (playlist != null) {

                            final Intent bcast = new Intent();
                            bcast.setAction("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bcast.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = playlist; // set current playlist
                            bcast.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());

                            sendBroadcast(bcast);
                        }

                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }

                    } else if (!cancelled) {

                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);

                    }

                } else {

                    // With no current playlist there is nothing to expand, and the error carries
                    // neither a file name nor a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);

                }

            } else if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.action.SAVE".equals(action)) {

                // A null current playlist reaches savePlaylist and ends as ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
                savePlaylist(getCurrentPlaylist(), filename);

            } else if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.action.CANCEL".equals(action)) {

                // cancellation is handled in onStartCommand

            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before the worker reaches it, so CANCEL can
     * act on work already in progress. CANCEL is still passed to super, which queues it for
     * onHandleIntent, where it does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev532887.app539953.Audio99607.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // After the stop request, onDestroy cancels whichever task is still pending or
                // running.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
