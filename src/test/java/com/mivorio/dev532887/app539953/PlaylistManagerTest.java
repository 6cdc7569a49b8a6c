/*
 * Runs the same load, expand, save and cancel checks against ten playlist manager classes, one per
 * screen name, each found by reflection from that name. Each test builds intents whose actions
 * carry the package prefix and the screen name. run hands these intents to a fresh IntentService
 * and returns the last broadcast the application recorded. The current playlist lives in static
 * methods on the manager class, reached by reflection through current, so tests set it to null
 * before a load to see what the load puts back. expandAndSave is the shared setup: it expands a
 * skeleton playlist from resource arrays and saves it to the file that later loads read.
 */
package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The four jobs of every playlist manager, each through the manager's own intents. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Package prefix joined onto screen names, class names, actions and broadcasts.
     */
    private static final String P = "com.mivorio.dev532887.app539953.";
    /**
     * Extra keys sit under one shared PlaylistManager prefix rather than the screen, so EXTRA +
     * "FILENAME" is the same key for all ten managers.
     */
    private static final String EXTRA = P + "PlaylistManager.extra.";

    /**
     * The name pattern labels each parameterized run with its screen name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> managers() {
        Object[][] m = new Object[10][];
        // i runs from 1 to 10 and %02d pads it to two digits, giving Audio99601 up to Audio99610.
        for (int i = 1; i <= 10; i++) m[i - 1] = new Object[] { String.format("Audio996%02d", i) };
        return Arrays.asList(m);
    }

    private final String screen;
    private final Application app = RuntimeEnvironment.getApplication();

    public PlaylistManagerTest(String screen) {
        this.screen = screen;
    }

    private Class<?> manager() throws Exception {
        // Appends "_PlaylistManager" to the screen, e.g. ...Audio99601_PlaylistManager; a class
        // that cannot be found throws and fails only that run.
        return Class.forName(P + screen + "_PlaylistManager");
    }

    private Intent intent(String action) throws Exception {
        // This constructor takes an action, no data, a context and a class, so the intent names
        // the manager explicitly while the action stays per screen.
        return new Intent(P + screen + ".PlaylistManager.action." + action, null, app, manager());
    }

    /** Hand the intent to a new manager the way the system does: onStartCommand, then the worker. */
    private Intent run(Intent intent, Intent... before) throws Exception {
        @SuppressWarnings("unchecked")
        IntentService service = Robolectric.buildIntentService((Class<IntentService>) manager(), intent).create().get();
        // Intents in before go through onStartCommand first, so a CANCEL is already delivered when
        // the worker handles the main intent.
        for (Intent b : before) service.onStartCommand(b, 0, 1);
        // onHandleIntent is protected, so it is looked up on IntentService and invoked by
        // reflection, which runs the work synchronously on the test thread.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The recorded list grows across every run call in a test, so only its last entry belongs
        // to this call; null means nothing was broadcast.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private Object current(String method, Object... args) throws Exception {
        // No arguments selects the getter; one argument selects the overload taking a Playlist.
        Method m = manager().getDeclaredMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[] { Playlist.class });
        m.setAccessible(true);
        // The null receiver works because these manager methods are static.
        return m.invoke(null, args);
    }

    private void assertBroadcast(Intent sent, String broadcast, PlaylistStatus status) {
        assertNotNull(sent);
        assertEquals(P + screen + ".PlaylistManager.broadcast." + broadcast, sent.getAction());
        // Status is checked only when one is expected; the extra holds the enum constant's name.
        if (status != null) assertEquals(status.name(), sent.getStringExtra(EXTRA + "STATUS"));
    }

    private Intent load(String filename, long maxAge) throws Exception {
        // 86400000 ms is one day, long enough for a file saved moments earlier to count as fresh.
        return intent("LOAD").putExtra(EXTRA + "FILENAME", filename).putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
    }

    private Playlist expandAndSave(String filename, boolean saveAfterExpanding) throws Exception {
        // Screen Audio99607 uses its own arrays; each of the other nine screens uses Audio99603's.
        String arrays = "Audio99607".equals(screen) ? "Audio99607" : "Audio99603";
        // substring(5) drops the first five characters, so "Audio99603" gives the name
        // "Audio99603/playlist_539953_532887_99603".
        Playlist skeleton = new PlaylistBuilder(app).setName(arrays + "/playlist_539953_532887_" + arrays.substring(5))
                .setAdvanceMode(AdvanceMode.AUTOMATIC).setPlayOrder(PlayOrder.SHUFFLE)
                .setRepeatMode(RepeatMode.ALL_TRACKS).setOwner(P + screen).build();
        // The skeleton becomes the current playlist so that EXPAND fills it in.
        current("setCurrentPlaylist", skeleton);
        Intent expand = intent("EXPAND").putExtra(EXTRA + "FILENAME", filename)
                .putExtra(EXTRA + "FILES_RES_ID", res(arrays + "_track_files"))
                .putExtra(EXTRA + "TITLES_RES_ID", res(arrays + "_track_titles"))
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", res(arrays + "_track_descriptions"))
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", res(arrays + "_track_types"))
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", saveAfterExpanding);
        Intent saved = run(expand);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // With save-after-expanding, the expanded broadcast is followed by the saved one, so it is
        // second from last; otherwise it is last.
        Intent expandedBroadcast = sent.get(sent.size() - (saveAfterExpanding ? 2 : 1));
        assertBroadcast(expandedBroadcast, "PLAYLIST_EXPANDED", null);
        assertEquals(skeleton.getId(), expandedBroadcast.getStringExtra(EXTRA + "PLAYLIST_ID"));
        Playlist expanded = (Playlist) current("getCurrentPlaylist");
        assertEquals(app.getResources().getStringArray(res(arrays + "_track_files")).length, expanded.size());
        assertEquals(RepeatMode.ALL_TRACKS, expanded.getRepeatMode());
        assertEquals(PlayOrder.SHUFFLE, expanded.getPlayOrder());
        assertEquals(P + screen, expanded.getOwner());
        // Without save-after-expanding, a separate SAVE intent writes the file.
        if (!saveAfterExpanding) saved = run(intent("SAVE").putExtra(EXTRA + "FILENAME", filename));
        assertBroadcast(saved, "PLAYLIST_SAVED", null);
        return expanded;
    }

    private static int res(String name) throws Exception {
        // Reads the static int field of R.array named by the string.
        return R.array.class.getField(name).getInt(null);
    }

    @Test
    public void expandThenSaveThenLoadGivesTheSamePlaylist() throws Exception {
        Playlist expanded = expandAndSave(screen + "_playlist.json", false);
        // The cast makes the varargs a one-element array holding null, so the setter overload is
        // chosen.
        current("setCurrentPlaylist", (Playlist) null);
        assertBroadcast(run(load(screen + "_playlist.json", 86400000L)), "PLAYLIST_LOADED", null);
        Playlist loaded = (Playlist) current("getCurrentPlaylist");
        assertTrue(loaded.isIdentical(expanded));
        assertEquals(expanded.getTrack(1).getTitle(), loaded.getTrack(1).getTitle());
    }

    @Test
    public void loadSaysWhenTheFileIsMissingStaleOrUnreadable() throws Exception {
        assertBroadcast(run(load("missing.json", 86400000L)), "PLAYLIST_NOT_LOADED", PlaylistStatus.NOT_FOUND);
        expandAndSave(screen + "_playlist.json", true);
        // Sleeping 5 ms makes the saved file older than the 1 ms maximum age used below, so the
        // load reports STALE.
        Thread.sleep(5);
        current("setCurrentPlaylist", (Playlist) null);
        assertBroadcast(run(load(screen + "_playlist.json", 1L)), "PLAYLIST_NOT_LOADED", PlaylistStatus.STALE);
        assertNull(current("getCurrentPlaylist"));
        // Mode 0 writes a private file holding JSON cut off mid-array.
        java.io.FileOutputStream out = app.openFileOutput("broken.json", 0);
        out.write("{\"tracks\": [".getBytes("UTF-8"));
        out.close();
        assertBroadcast(run(load("broken.json", 0L)), "PLAYLIST_NOT_LOADED", PlaylistStatus.ERROR_LOADING);
    }

    @Test
    public void cancelAndEmptyFileNamesEndInError() throws Exception {
        expandAndSave(screen + "_playlist.json", true);
        // CANCEL reaches the service before the load runs, and the test expects an ERROR broadcast
        // carrying CANCELLED_LOADING.
        assertBroadcast(run(load(screen + "_playlist.json", 0L), intent("CANCEL")), "ERROR", PlaylistStatus.CANCELLED_LOADING);
        // An EXPAND with no extras, cancelled the same way.
        assertBroadcast(run(intent("EXPAND"), intent("CANCEL")), "ERROR", PlaylistStatus.CANCELLED_EXPANDING);
        // An empty file name ends in ERROR with ERROR_LOADING; the same holds for SAVE with
        // ERROR_SAVING.
        assertBroadcast(run(load("", 0L)), "ERROR", PlaylistStatus.ERROR_LOADING);
        assertBroadcast(run(intent("SAVE").putExtra(EXTRA + "FILENAME", "")), "ERROR", PlaylistStatus.ERROR_SAVING);
    }
}
