/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast. onHandleIntent dispatches on the action. A load reads a
 * file through a PlaylistStore and checks its age. An expand builds a new playlist from four
 * string-array resources with a PlaylistBuilder. A save writes the current playlist back through a
 * new PlaylistStore. Results go into the static currentPlaylist for clients to fetch after the
 * broadcast, and every status change is persisted to SharedPreferences so the static helpers can
 * read it; a CANCEL is acted on in onStartCommand through the volatile cancelled, store and
 * expander fields.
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

public class Audio99601_PlaylistManager extends IntentService {
   // Playlist store. This is the class that actually loads/saves playlist.
   private volatile PlaylistStore store;

   // Playlist expander. This is the class that generates media items from
   // files/titles/etc. that are in the playlist.
   private volatile PlaylistBuilder expander;

   // The current playlist. This can be accessed statically.
   private static Playlist currentPlaylist;

   // The current state of this service.
   private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

   // Whether the work has been cancelled.
   private volatile boolean cancelled;

   // ------- Static Methods -----------------------------------------------

   // Static method used to get the current playlist. Normally the client will
   // receive a broadcast notifying that it has loaded or expanded a list.  That
   // broadcast does not contain the playlist. Instead, the client should use this
   // static method to fetch the playlist object.
   static Playlist getCurrentPlaylist() {
      // Null until a load or expand succeeds or setCurrentPlaylist is called; being static, it
      // outlives any one service instance.
      return currentPlaylist;
   }

   /**
    * Reads the status last persisted by setStatus, so any component with a context can ask even
    * when no service instance exists; UNKNOWN is returned when nothing has been stored yet, and a
    * stored name matching no PlaylistStatus constant makes valueOf throw IllegalArgumentException.
    */
   static PlaylistStatus getStatus(ContextWrapper context) {
      PlaylistStatus status = PlaylistStatus.UNKNOWN;
      SharedPreferences pref = context.getSharedPreferences(
         "com.mivorio.dev532887.app539953.Audio99601.PlaylistManager", MODE_PRIVATE);
      if ((null != pref) && pref.contains("STATUS")) {
         status = PlaylistStatus.valueOf(pref.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
      return status;
   }

   static void setCurrentPlaylist(Playlist playlist) {
      currentPlaylist = playlist;
   }

   /**
    * These checks reduce the persisted status to busy states: a stored EXPANDING makes all three
    * true, while SAVING makes only isSavingOrExpanding true.
    */
   static boolean isLoadingOrExpanding(ContextWrapper context) {
      PlaylistStatus status = getStatus(context);
      return ((PlaylistStatus.LOADING == status) || (PlaylistStatus.EXPANDING == status));
   }

   static boolean isExpanding(ContextWrapper context) {
      PlaylistStatus status = getStatus(context);
      return (PlaylistStatus.EXPANDING == status);
   }

   static boolean isSavingOrExpanding(ContextWrapper context) {
      PlaylistStatus status = getStatus(context);
      return ((PlaylistStatus.SAVING == status) || (PlaylistStatus.EXPANDING == status));
   }

   // ------- Construction/Initialization ----------------------------------

   public Audio99601_PlaylistManager() {
      // The name labels the worker thread that IntentService runs onHandleIntent on.
      super("Audio99601_PlaylistManager");
   }

   @Override
   public void onCreate() {
      super.onCreate();
   }

   @Override
   public void onDestroy() {
      // A store that is saving is left alone so a write under way can finish; a pending or running
      // load is marked cancelled by setting its state directly.
      if ((PlaylistStatus.SAVING != status) && (null != store)) {
         if (store.isPending() || store.isRunning()) {
            store.state = TaskState.CANCELLED;
         }
      }

      if ((null != expander) && (expander.isPending() || expander.isRunning())) {
         expander.cancel();
      }

      super.onDestroy();
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      // A null intent does nothing.
      if (null != intent) {
         final String action = intent.getAction();
         if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.action.LOAD".equals(action)) {
            // LOADING is persisted before any check, so isLoadingOrExpanding reports true for the
            // whole load.
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
            // Without the extra a playlist may be at most one day old; a value of zero or less
            // turns the age check off in loadPlaylist.
            long maxAgeMs = intent.getLongExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
            // A null or empty filename fails at once with ERROR_LOADING; broadcastError omits the
            // FILENAME extra only when it is null.
            if (null == filename || "".equals(filename)) {
               setStatus(PlaylistStatus.ERROR_LOADING);
               broadcastError(filename, null);
            } else {
               Playlist playlist = loadPlaylist(filename, maxAgeMs);
               // Checked after loading so a CANCEL that arrived mid-load is reported as
               // CANCELLED_LOADING even if a playlist came back.
               if (cancelled || ((null != store) && store.isCancelled()) || ((null != expander) && expander.isCancelled())) {
                  setStatus(PlaylistStatus.CANCELLED_LOADING);
                  broadcastError(filename, null);
               } else if (null == playlist) {
                  // The STATUS extra carries what loadPlaylist set, such as STALE, NOT_FOUND or
                  // ERROR_LOADING, so the receiver can tell why nothing was loaded.
                  Intent message = new Intent("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                  message.addCategory("android.intent.category.DEFAULT");
                  message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
                  message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                  sendBroadcast(message);
               } else {
                  if (null != playlist) {
                     Intent message = new Intent("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_LOADED");
                     message.addCategory("android.intent.category.DEFAULT");
                     // Stored before sendBroadcast so receivers calling getCurrentPlaylist find
                     // the new playlist already in place.
                     currentPlaylist = playlist;
                     message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
                     sendBroadcast(message);
                  }
               }
            }
         } else if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.action.EXPAND".equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            Playlist playlist = null;
            String playlistId = null;
            // Reading the static once keeps a single source playlist for the whole expansion even
            // if setCurrentPlaylist runs meanwhile.
            Playlist thisPlaylist = currentPlaylist;
            if (null != thisPlaylist) {
               playlistId = thisPlaylist.getId();
               // Each id falls back to 0 when its extra is absent; getStringArray below needs a
               // real string-array id for each.
               int fileRes = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", 0);
               int titleRes = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", 0);
               int descriptionRes = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
               int trackTypeRes = intent.getIntExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

               String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
               // Saving is requested only with the SAVE_AFTER_EXPANDING flag and a filename other
               // than the empty string; a null filename passes this test but then makes
               // savePlaylist report ERROR_SAVING.
               boolean save = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

               // A CANCEL that came before this request was handled skips the build entirely.
               if (cancelled) {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, thisPlaylist.getId());
                  playlist = null;
               } else if (null != thisPlaylist) {
                  Resources resources = getResources();
                  if (null != resources) {
                     // The new playlist keeps the source's id, folder, advance mode, play order,
                     // repeat mode and owner, and gets its tracks from the four arrays.
                     expander = new PlaylistBuilder(thisPlaylist.getId(), thisPlaylist.getFolder());
                     if (null != expander) {
                        String[] files = resources.getStringArray(fileRes);
                        String[] titles = resources.getStringArray(titleRes);
                        String[] descriptions = resources.getStringArray(descriptionRes);
                        String[] trackTypes = resources.getStringArray(trackTypeRes);
                        playlist = expander
                           .setAdvanceMode(thisPlaylist.getAdvanceMode())
                           .setPlayOrder(thisPlaylist.getPlayOrder())
                           .setRepeatMode(thisPlaylist.getRepeatMode())
                           .setOwner(thisPlaylist.getOwner())
                           .addTracks(files, titles, descriptions, trackTypes)
                           .build();
                     }
                  }
               }

               // Outcome order: a cancelled builder wins, then a built playlist, then failure.
               if ((null != expander) && expander.isCancelled()) {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, playlistId);
               } else if (null != playlist) {
                  setStatus(PlaylistStatus.EXPANDED);

                  if ((null != playlist)) {
                     Intent message = new Intent("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                     message.addCategory("android.intent.category.DEFAULT");
                     currentPlaylist = playlist;
                     message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                     sendBroadcast(message);
                  }

                  // Saving follows the EXPANDED broadcast, so listeners see EXPANDED and then
                  // SAVING and SAVED or ERROR_SAVING.
                  if (save) {
                     savePlaylist(playlist, filename);
                  }
               } else if (!cancelled) {
                  setStatus(PlaylistStatus.ERROR_EXPANDING);
                  broadcastError(null, playlistId);
               }
            } else {
               // With no current playlist there is nothing to expand, and the error carries
               // neither a filename nor a playlist id.
               setStatus(PlaylistStatus.ERROR_EXPANDING);
               broadcastError(null, null);
            }
         } else if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.action.SAVE".equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            String filename = intent.getStringExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME");
            // With no current playlist, or a null or empty filename, savePlaylist reports
            // ERROR_SAVING.
            savePlaylist(currentPlaylist, filename);
         } else if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.action.CANCEL".equals(action)) {
            // Cancellation is handled in onStartCommand().
         }
      }
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if (null != intent) {
         final String action = intent.getAction();
         // onStartCommand runs on the main thread before the intent is queued, so a cancel reaches
         // a load or expansion already running on the worker thread.
         if ("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.action.CANCEL".equals(action)) {
            // Cancel any load or expansion that is still being processed.
            cancelled = true;
            if (null != store) {
               store.state = TaskState.CANCELLED;
            }
            if (null != expander) {
               expander.cancel();
            }
            stopSelf();
         }
      }
      // The CANCEL intent is still queued here, and onHandleIntent ignores it when it comes up.
      return super.onStartCommand(intent, flags, startId);
   }

   // ------- Private Methods ----------------------------------------------

   private Playlist loadPlaylist(String filename, long maxAgeMs) {
      Playlist playlist = null;
      // A fresh store per load replaces the field, so onStartCommand and onDestroy cancel this
      // one.
      store = new PlaylistStore();
      if (null != store) {
         try {
            // The time is taken before loading, so the time spent reading the file does not add to
            // the playlist's age.
            long now = System.currentTimeMillis();
            store.load(this, filename);
            // A cancelled but not failed load leaves the status as LOADING; onHandleIntent's
            // cancellation check reports it.
            if (store.isCancelled() || store.hasFailed()) {
               // Loading did not complete. Return null.
               if (store.hasFailed()) {
                  setStatus(PlaylistStatus.ERROR_LOADING);
               }
            } else {
               long age = now - store.timestamp;
               // Example: with maxAgeMs 86400000 and a timestamp 90000000 ms old, age exceeds the
               // limit and the result is STALE; a timestamp in the future gives a negative age and
               // is also STALE.
               if ((0 < maxAgeMs) && ((0 > age) || (maxAgeMs < age))) {
                  // Playlist is "too old". Return null.
                  setStatus(PlaylistStatus.STALE);
               } else {
                  playlist = store.getPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
               }
            }
         } catch (FileNotFoundException fnfe) {
            setStatus(PlaylistStatus.NOT_FOUND);
         } catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
         }
      }
      return playlist;
   }

   private void savePlaylist(Playlist playlist, String filename) {
      // Needs a playlist and a non-empty filename; otherwise control drops to the error report at
      // the end.
      if ((null != playlist) && (null != filename) && (!"".equals(filename))) {
         setStatus(PlaylistStatus.SAVING);
         // SAVING is set before the store is replaced, so onDestroy sees SAVING and does not
         // cancel this write.
         store = new PlaylistStore(playlist);
         if (null == store) {
            return;
         }
         try {
            store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);

            Intent message = new Intent("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.PLAYLIST_SAVED");
            message.addCategory("android.intent.category.DEFAULT");
            message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(message);
            return;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      // Reached on invalid arguments or an IOException; a successful save returns earlier.
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
   }

   private void setStatus(final PlaylistStatus newStatus) {
      // The field feeds broadcastError's STATUS extra, and the stored copy feeds getStatus.
      status = newStatus;

      SharedPreferences prefs = getSharedPreferences(
         "com.mivorio.dev532887.app539953.Audio99601.PlaylistManager", MODE_PRIVATE);
      if (null != prefs) {
         SharedPreferences.Editor editor = prefs.edit();
         if (null != editor) {
            editor.putString("STATUS", newStatus.name());
            // commit writes synchronously, so getStatus returns the new value before any broadcast
            // that follows.
            editor.commit();
         }
      }
   }

   /**
    * The STATUS extra is the current field value, so callers set the error status first; null
    * filename or playlist id extras are left out.
    */
   private void broadcastError(String filename, String playlistId) {
      Intent message = new Intent("com.mivorio.dev532887.app539953.Audio99601.PlaylistManager.broadcast.ERROR");
      message.addCategory("android.intent.category.DEFAULT");
      message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.STATUS", status.name());
      if (null != filename) {
         message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", filename);
      }
      if (null != playlistId) {
         message.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.PLAYLIST_ID", playlistId);
      }
      sendBroadcast(message);
   }

}
