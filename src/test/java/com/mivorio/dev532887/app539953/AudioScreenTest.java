/*
 * Runs each test once for each screen class in screens(), driving the screen as a user would and
 * checking it through the AudioService it binds. start builds the screen with real service
 * binding, binds the test to SoundboardService to reach that AudioService, then calls deliver,
 * which hands start requests for that service straight to its onStartCommand and keeps the other
 * service starts in started for tests to check or run. Track data comes from the screen's string
 * arrays named <class>_track_<name>, and ShadowMediaPlayer reports every source as 3000 ms long,
 * which fixes the times the tests read.
 */
package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The jobs of the audio screens, each started and driven as a user does; a screen joins by adding its class. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AudioScreenTest {
    private static final String P = "com.mivorio.dev532887.app539953.";

    /**
     * {0} names each run after its screen class.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] { { Audio99603.class }, { Audio99607.class }, { Audio99601.class }, { Audio99608.class }, { Audio99604.class }, { Audio99602.class }, { Audio99605.class }, { Audio99606.class }, { Audio99610.class }, { Audio99609.class } });
    }

    private final Class<? extends ListActivity> screen;
    private final List<Intent> started = new ArrayList<Intent>();
    private Application app;
    private ActivityController<? extends ListActivity> controller;
    private ListActivity activity;
    private AudioService service;

    public AudioScreenTest(Class<? extends ListActivity> screen) {
        this.screen = screen;
    }

    @Before
    public void open() {
        // Set before the screen is built so its bindService calls reach real services; close
        // clears it so later test classes in the same JVM do not inherit it.
        System.setProperty("robolectric.bindRealServices", "true");
        // 3000 ms long with a 100 ms preparation delay, hence the "0:03" total.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        app = RuntimeEnvironment.getApplication();
        start();
    }

    @After
    public void close() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private void start() {
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        // Fetched again on each start, after every rebuild of the screen.
        service = (AudioService) bound(SoundboardService.class);
        deliver();
    }

    /** Binds the test to a service the screen binds, and returns that service. */
    private Object bound(Class<?> serviceClass) {
        // One-slot array so the anonymous connection can hand back the service; it stays null if
        // idling the looper delivers no connection.
        final Object[] bound = new Object[1];
        app.bindService(new Intent(app, serviceClass), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((ServiceBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        ShadowLooper.idleMainLooper();
        return bound[0];
    }

    /** Runs the requests the screen sent to the playback service and the work it started in the background; keeps the other requests. */
    private void deliver() {
        // Three rounds, as one round's work can send more: each idles the looper, hands out queued
        // service starts, then waits up to 5 s for a marker task on AsyncTask.SERIAL_EXECUTOR,
        // which runs tasks one after another, so its running means the tasks queued before it have
        // finished.
        for (int round = 0; round < 3; round++) {
            ShadowLooper.idleMainLooper();
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(SoundboardService.class.getName())) service.onStartCommand(i, 0, 1);
                else started.add(i);
            }
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                assertTrue(done.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Then runs messages posted to run within the next 100 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private String[] array(String name) {
        // E.g. screen Audio99603 and "titles" read the array Audio99603_track_titles; a missing
        // array gives identifier 0, for which getStringArray throws.
        return activity.getResources().getStringArray(activity.getResources()
                .getIdentifier(screen.getSimpleName() + "_track_" + name, "array", activity.getPackageName()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Menu optionsMenu() {
        // A PopupMenu supplies an empty Menu; the screen fills it and then prepares it, so checked
        // and visible items match its present state.
        Menu menu = new PopupMenu(activity, activity.getListView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private void select(int id) {
        // findItem returns null for an item the screen did not add.
        activity.onOptionsItemSelected(optionsMenu().findItem(id));
        deliver();
    }

    /** Long-presses a row and picks the context menu item with the given title; returns the titles it offered. */
    private List<String> contextMenu(int row, int title) {
        ListView list = activity.getListView();
        // getChildAt counts only laid-out rows from the first visible one, so the row must be on
        // screen.
        list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            titles.add(menu.getListView().getItemAtPosition(i).toString());
        }
        // Clicks the item with the given title when offered, else dismisses the menu; the returned
        // titles let a test check what was offered.
        if (titles.contains(activity.getString(title))) shadowOf(menu).clickOnItem(titles.indexOf(activity.getString(title)));
        else menu.dismiss();
        deliver();
        return titles;
    }

    /** Returns the texts of the track info dialog. */
    private String trackInfo() {
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        String texts = "";
        // Visible texts join with "|" in this order and hidden ones are skipped; substring(1)
        // drops the leading "|", e.g. "Live|A live stream" when only title and description show.
        for (int id : new int[] { R.id.title_text, R.id.artist_text, R.id.album_text, R.id.year_text, R.id.description_text }) {
            TextView view = (TextView) info.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) texts += "|" + view.getText();
        }
        return texts.substring(1);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        deliver();
    }

    private void assertIndicators(int shuffle, int repeat) {
        // Compares the resource ids the indicator drawables were created from.
        assertEquals(shuffle, shadowOf(((ImageView) activity.findViewById(R.id.indicator_shuffle)).getDrawable()).getCreatedFromResId());
        assertEquals(repeat, shadowOf(((ImageView) activity.findViewById(R.id.indicator_repeat)).getDrawable()).getCreatedFromResId());
    }

    private void assertToast(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlaylistShowsInRows() {
        String[] titles = array("titles");
        ListView list = activity.getListView();
        // Every title needs its own laid-out row, so the whole playlist must fit on the screen.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        boolean expandable = false;
        // The refresh item must appear exactly when some track type is not ASSET.
        for (String type : array("types")) expandable |= TrackType.valueOf(type).isExpandable();
        assertEquals(expandable, optionsMenu().findItem(R.id.refresh) != null);
    }

    @Test
    public void aTappedRowPlaysThroughTheServiceAndTheControlsFollowIt() {
        String[] titles = array("titles");
        // Tapping row 1 must start it in the service; after 1000 ms of looper time the clock reads
        // 0:01 of the 3000 ms, 0:03.
        shadowOf(activity.getListView()).performItemClick(1);
        deliver();
        assertEquals(PlayerState.Playing, service.getPlaybackState());
        assertEquals(titles[1], text(R.id.track_title));
        assertEquals(View.GONE, visibility(R.id.play));
        assertEquals(View.VISIBLE, visibility(R.id.pause));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("0:01 0:03", text(R.id.time_current) + " " + text(R.id.time_total));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        // A user seek to 2000 ms shows "0:02" at once and reaches the service within 100 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        assertEquals("0:02", text(R.id.time_current));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(service.getCurrentPosition() >= 2000);

        click(R.id.pause);
        assertEquals(View.VISIBLE, visibility(R.id.play));
        // While paused the current time blinks: hidden after 500 ms, shown again after another 500
        // ms; once playing it stays shown.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, visibility(R.id.time_current));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, visibility(R.id.time_current));
        click(R.id.play);
        assertEquals(View.VISIBLE, visibility(R.id.pause));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, visibility(R.id.time_current));

        click(R.id.next);
        assertEquals(titles[2], text(R.id.track_title));
        click(R.id.prev);
        assertEquals(titles[1], text(R.id.track_title));
        assertEquals(PlayerState.Playing, service.getPlaybackState());
        select(R.id.goto_current_track);
        assertToast(R.string.no_current_track);
    }

    @Test
    public void shuffleAndRepeatFromTheMenuShowAndAreKeptAcrossARestart() {
        // The menu sets shuffle on and repeat all; the repeat box then steps all, off, current
        // song, and the shuffle box toggles off and on.
        select(R.id.shuffle_mode_on);
        select(R.id.repeat_mode_all);
        assertIndicators(R.drawable.ic_indicator_shuffle_on, R.drawable.ic_indicator_repeat_all);
        click(R.id.indicator_repeat_box);
        assertToast(R.string.repeat_is_off);
        click(R.id.indicator_repeat_box);
        assertToast(R.string.repeating_current_song);
        click(R.id.indicator_shuffle_box);
        assertToast(R.string.audio_shuffle_is_off);
        click(R.id.indicator_shuffle_box);
        assertToast(R.string.audio_shuffle_is_on);

        // After a full teardown and a new screen, the last states, shuffle on and repeat one, must
        // come back in the indicators and the menu checks.
        controller.pause().stop().destroy();
        start();
        assertIndicators(R.drawable.ic_indicator_shuffle_on, R.drawable.ic_indicator_repeat_one);
        Menu menu = optionsMenu();
        assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked() && menu.findItem(R.id.repeat_mode_single).isChecked());
    }

    @Test
    public void trackInfoFromTheContextMenuShowsTheTagsOfAnAssetTrackOrOnlyWhatThePlaylistKnows() {
        String[] titles = array("titles");
        String[] descriptions = array("descriptions");
        // Every asset file descriptor maps to the key "asset", so the metadata added for it
        // answers for the screen's asset tracks.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        DataSource asset = DataSource.toDataSource("asset");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        contextMenu(0, R.string.audio_context_menu_track_info);
        // Expected form: title|Artist|Album|1999|description, from the playlist's title and
        // description and the file's tags.
        assertEquals(titles[0] + "|Artist|Album|1999|" + descriptions[0], trackInfo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // brought back while its playlist still loads, the screen fetches the info it was getting (the test shows dialog 3 again)
        app.getSharedPreferences(P + screen.getSimpleName() + ".PlaylistManager", 0).edit().putString("STATUS", "LOADING").commit();
        // The saved GettingTrackInfo item names the track whose info the rebuilt screen fetches.
        Bundle saved = new Bundle();
        saved.putParcelable("GettingTrackInfo", new AudioItem(array("files")[0], titles[0], descriptions[0], TrackType.ASSET));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(screen).setup(saved);
        activity = controller.get();
        activity.showDialog(3);
        deliver();
        assertEquals(titles[0] + "|Artist|Album|1999|" + descriptions[0], trackInfo());
        // Clears the LOADING status so the screens built later in this test do not see it.
        app.getSharedPreferences(P + screen.getSimpleName() + ".PlaylistManager", 0).edit().clear().commit();

        // Robolectric prepares a managed dialog only when it creates it: the next one is asked of a new screen
        controller.pause().stop().destroy();
        start();
        // Reading the tags now throws, so only the title and description are shown.
        ShadowMediaMetadataRetriever.addException(asset, new IllegalArgumentException("unreadable"));
        contextMenu(1, R.string.audio_context_menu_track_info);
        assertEquals(titles[1] + "|" + descriptions[1], trackInfo());
    }

    @Test
    public void trackInfoOfALiveStreamWhoseServerIsDownShowsWhatThePlaylistKnows() throws Exception {
        // A port bound then closed is most likely unused, so the stream's server is unreachable.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // the screen takes the service's playlist when it is its own: hand the service one with a live stream
        Playlist ours = service.getPlaylist();
        // A playlist with the same id and folder but a single STREAM track pointing at the closed
        // port.
        service.setPlaylist(new PlaylistBuilder(ours.id, ours.folder).addTracks(new String[] { "http://127.0.0.1:" + closedPort + "/" },
                new String[] { "Live" }, new String[] { "A live stream" }, new String[] { "STREAM" }).build());
        controller.pause().stop().destroy();
        start();
        contextMenu(0, R.string.audio_context_menu_track_info);
        // With the server down only the playlist's title and description are shown.
        assertEquals("Live|A live stream", trackInfo());
        // the "getting track info" dialog (3) is removed; Robolectric's activity shadow drops it without dismissing it
        assertNull(shadowOf(activity).getDialogById(3));
    }

    @Test
    public void ringtoneNotificationAndAlarmSoundFromTheContextMenuAndTheScreensRefusals() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] items = { R.string.audio_context_menu_ringtone, R.string.audio_context_menu_notification_sound,
                R.string.audio_context_menu_alarm_sound };
        int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
        // Each of the three items must send one SetRingtoneService request with its ringtone type,
        // row 2's item and a folder; the request is taken off started.
        for (int k = 0; k < items.length; k++) {
            contextMenu(2, items[k]);
            Intent set = started.remove(started.size() - 1);
            assertEquals(SetRingtoneService.class.getName(), set.getComponent().getClassName());
            assertEquals(types[k], set.getIntExtra(P + "SetRingtoneService.RINGTONE_TYPE", -1));
            assertEquals(array("titles")[2], ((AudioItem) set.getParcelableExtra(P + "SetRingtoneService.AUDIO_ITEM")).getTitle());
            assertNotNull(set.getStringExtra(P + "SetRingtoneService.AUDIO_FOLDER"));
        }

        started.clear();
        // With storage removed the alarm item gives a toast naming the sound type; a device with
        // no phone must not offer the ringtone item; and neither case starts a service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        contextMenu(2, R.string.audio_context_menu_alarm_sound);
        assertEquals(activity.getString(R.string.unable_to_set_no_external_storage, activity.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(contextMenu(2, R.string.audio_context_menu_ringtone).contains(activity.getString(R.string.audio_context_menu_ringtone)));
        assertTrue(started.isEmpty());
    }

    @Test
    public void aCacheBroadcastRefreshesTheCacheStateOfThePlayingTrack() {
        // Binds to AudioCacheService and checks row 1's url in it: NONE after playing starts,
        // PLAYING once the kept AudioCacheLoader requests have run and their results are
        // delivered.
        AudioCacheService cache = (AudioCacheService) bound(AudioCacheService.class);
        String url = array("files")[1];
        shadowOf(activity.getListView()).performItemClick(1);
        deliver();
        assertEquals(CacheState.NONE, cache.getStatus(url));
        for (Intent load : started) {
            if (load.getComponent().getClassName().equals(AudioCacheLoader.class.getName())) {
                Robolectric.buildIntentService(AudioCacheLoader.class, load).create().get().onHandleIntent(load);
            }
        }
        deliver();
        assertEquals(CacheState.PLAYING, cache.getStatus(url));
    }

    @Test
    public void shareFromTheContextMenuAndTheOptionsMenu() {
        // Share on row 1 must start ACTION_SEND with the listening_to text for its title; from the
        // options menu it must use the playing track, row 2.
        contextMenu(1, R.string.audio_context_menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.listening_to, array("titles")[1]), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity.getListView()).performItemClick(2);
        deliver();
        select(R.id.share);
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.listening_to, array("titles")[2]), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The short h240dp screen makes selecting row 2 scroll the list, so first is above 0 and can
     * be checked after recreate.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void aboutStopHomeFromTheOptionsMenuAndTheStateAcrossAConfigurationChange() {
        String[] titles = array("titles");
        shadowOf(activity.getListView()).performItemClick(2);
        deliver();
        activity.getListView().setSelection(2);
        ShadowLooper.idleMainLooper();
        int first = activity.getListView().getFirstVisiblePosition();
        assertTrue(first > 0);
        contextMenu(2, R.string.audio_context_menu_track_info);
        String info = trackInfo();
        // recreate must keep the scroll position, the playing title and the open track info.
        controller.recreate();
        activity = controller.get();
        deliver();
        assertEquals(first, activity.getListView().getFirstVisiblePosition());
        assertEquals(titles[2], text(R.id.track_title));
        // the framework shows the managed dialog again; Robolectric's activity shadow keeps none, so the test does
        activity.showDialog(2);
        assertEquals(info, trackInfo());

        // Stop must stop the service, show play and reset the clock to 0:00; About opens a dialog
        // with the app version; Home starts MainActivity.
        select(R.id.stop);
        assertEquals(PlayerState.Stopped, service.getPlaybackState());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        assertEquals("0:00", text(R.id.time_current));
        select(R.id.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.app_version));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
