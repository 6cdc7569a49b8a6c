/*
 * Drives the audio service through its start intents under Robolectric and checks what it
 * broadcasts, what it exposes and what its foreground notification shows. Setup builds the service
 * from a start intent, takes the AudioService from its binder and loads a three-track playlist. It
 * also registers a receiver that records the state, text, position, track and error broadcasts.
 * Tests send actions through send, which calls onStartCommand and then idles the main looper so
 * queued broadcasts reach the list. playAndPrepare also lets the simulated preparation finish, and
 * assertions read the recorded states and the latest broadcast of a kind.
 */
package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundboardServiceTest {
    /**
     * Package prefix for the action, broadcast and extra names built here; a mismatch would leave
     * the receiver empty and the extras unread.
     */
    private static final String P = "com.mivorio.dev532887.app539953.";
    /**
     * Recorded intents in arrival order; states() and last() filter this list, and one test clears
     * it midway.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private Application app;
    private AudioService service;
    private Playlist playlist;

    @Before
    public void bindAsTheScreensDo() {
        app = RuntimeEnvironment.getApplication();
        // Each simulated media source reports a 3000 ms duration and a 100 ms preparation delay,
        // which is why tests idle 100 ms to reach Playing and 3000 ms to reach a track's end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        IntentFilter filter = new IntentFilter(P + "broadcast.STATE_CHANGED");
        for (String a : new String[] { "NOW_PLAYING_TEXT_CHANGED", "POSITION_CHANGED", "TRACK_CHANGED", "ERROR" }) {
            filter.addAction(P + "broadcast." + a);
        }
        // With the default category listed, broadcasts that carry it still match this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        Intent start = new Intent(P + "audio.action.START", null, app, SoundboardService.class);
        start.putExtra(P + "extra.PLAYER_TYPE", 0);
        SoundboardService created = Robolectric.buildService(SoundboardService.class, start).create().get();
        // The binder from onBind is how callers reach the service; the casts expect a
        // ServiceBinder that wraps an AudioService.
        service = (AudioService) ((ServiceBinder) created.onBind(start)).getService();
        playlist = new Playlist("Audio99603", "Audio99603/playlist_539953_532887_99603", "Audio99603",
                AdvanceMode.AUTOMATIC, PlayOrder.SEQUENTIAL, RepeatMode.OFF, Arrays.asList(
                        new AudioItem("bell.wav", "Bell", "", TrackType.ASSET),
                        new AudioItem("horn.wav", "Horn", "", TrackType.ASSET),
                        new AudioItem("whistle.wav", "Whistle", "", TrackType.ASSET)));
        service.setPlaylist(playlist);
        service.syncPlaylist();
    }

    private void send(String action, int trackIndex) {
        Intent i = new Intent(action, null, app, service.getClass());
        // A negative index leaves the extra out, for actions that work on the current track.
        if (trackIndex >= 0) i.putExtra(P + "extra.TRACK_INDEX", trackIndex);
        service.onStartCommand(i, 0, 1);
        // Broadcasts sent by the service are queued on the main looper, so idling it delivers them
        // to the receiver before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private void playAndPrepare(int trackIndex) {
        send(service.getPlayAction(), trackIndex);
        // Advances the clock past the 100 ms preparation delay so the player reaches Playing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private List<String> states() {
        List<String> states = new ArrayList<String>();
        for (Intent i : broadcasts) {
            // Only state broadcasts count, read as their STATE extra, in the order they were sent.
            if (i.getAction().endsWith("STATE_CHANGED")) states.add(i.getStringExtra(P + "extra.STATE"));
        }
        return states;
    }

    /**
     * Returns the latest broadcast with that action, or null when none arrived.
     */
    private Intent last(String broadcast) {
        Intent found = null;
        for (Intent i : broadcasts) {
            if (i.getAction().equals(P + "broadcast." + broadcast)) found = i;
        }
        return found;
    }

    @Test
    public void playsTheTrackAtTrackIndexWithItsNowPlayingText() {
        playAndPrepare(1);

        // One play request yields exactly Preparing then Playing.
        assertEquals(Arrays.asList("Preparing", "Playing"), states());
        assertEquals("Horn", last("NOW_PLAYING_TEXT_CHANGED").getStringExtra(P + "extra.NOW_PLAYING_TEXT"));
        assertEquals("Horn", service.getNowPlayingText());
        assertTrue(service.isPlaying());
        assertEquals(PlayerState.Playing, playlist.getPlayerState());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The notification shows the title with the state in parentheses.
        assertEquals("Horn (playing)", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aLiveStreamShowsItsStreamTitleAsNowPlayingText() throws Exception {
        // The body is 80 bytes: a 31-byte ICY header announcing metadata after every 16 bytes, 16
        // audio bytes, then a length byte at index 47.
        byte[] stream = new byte[80];
        byte[] head = "ICY 200 OK\r\nicy-metaint: 16\r\n\r\n".getBytes("US-ASCII");
        System.arraycopy(head, 0, stream, 0, head.length);
        // ICY metadata length counts 16-byte blocks, so 2 means 32 bytes, from index 48 to 79,
        // enough for the 24-byte title; the remaining bytes stay zero.
        stream[head.length + 16] = 2;
        byte[] meta = "StreamTitle='Live Song';".getBytes("US-ASCII");
        System.arraycopy(meta, 0, stream, head.length + 17, meta.length);
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, stream.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(stream);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live";
        service.setPlaylist(new Playlist("Radio", "", "Audio99607", AdvanceMode.AUTOMATIC, PlayOrder.SEQUENTIAL,
                RepeatMode.OFF, Arrays.asList(new AudioItem(url, "Radio", "", TrackType.STREAM))));
        playAndPrepare(0);
        // The title arrives from a background read, so poll for up to 100 rounds of 50 ms, idling
        // the looper each round to deliver posted updates.
        for (int i = 0; i < 100 && !"Live Song".equals(service.getNowPlayingText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.stop(0);

        assertEquals("Live Song", last("NOW_PLAYING_TEXT_CHANGED").getStringExtra(P + "extra.NOW_PLAYING_TEXT"));
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Live Song", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pausePlayStopSkipAndRewindThroughTheSoundboardActions() {
        playAndPrepare(0);
        send(service.getPauseAction(), -1);
        // The pause action left playback paused, so this resumes it.
        send(P + "soundboard.action.PLAY_IF_PAUSED", -1);
        send(P + "soundboard.action.PAUSE_IF_PLAYING", -1);
        // Already paused, so this second request emits no state; the expected list holds no second
        // Paused.
        send(P + "soundboard.action.PAUSE_IF_PLAYING", -1);
        send(P + "soundboard.action.PLAY_IF_PAUSED", -1);
        assertEquals(Arrays.asList("Preparing", "Playing", "Paused", "Playing", "Paused", "Playing"), states());

        // Clearing limits the next state check to skip, rewind and stop.
        broadcasts.clear();
        send(service.getNextAction(), -1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Horn", service.getCurrentItem().getTitle());
        send(service.getPreviousAction(), -1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Bell", service.getCurrentItem().getTitle());
        send(service.getStopAction(), -1);
        // Next and previous each re-prepare, giving Preparing and Playing twice, then stop gives
        // Stopped.
        assertEquals(Arrays.asList("Preparing", "Playing", "Preparing", "Playing", "Stopped"), states());
        // After stop the service reports -1 instead of a position.
        assertEquals(-1, service.getCurrentPosition());
    }

    @Test
    public void seeksAndBroadcastsThePositionWhilePlayingAndRestartsASoundStartedAgain() {
        playAndPrepare(0);
        service.seekTo(1500);
        // A second of playback after the seek lets a position broadcast fire; its value must lie
        // between the 1500 ms target and the 3000 ms end.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        int position = last("POSITION_CHANGED").getIntExtra(P + "extra.SEEK_POSITION", -1);
        assertTrue("position " + position, position >= 1500 && position < 3000);

        // Playing the current sound again starts it over instead of resuming, and adds no state
        // broadcast to the list.
        send(service.getPlayAction(), 0);
        assertTrue(service.getCurrentPosition() < 1500);
        assertEquals(Arrays.asList("Preparing", "Playing"), states());
    }

    @Test
    public void theEndOfATrackAdvancesByRepeatModeAndPlayOrder() {
        playAndPrepare(2);
        // Track 2 is last and repeat is off, so its end after 3000 ms stops playback.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(PlayerState.Stopped, service.getPlaybackState());

        service.setRepeatMode(RepeatMode.ONE_TRACK);
        playAndPrepare(1);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, playlist.getCurrentIndex());
        // ONE_TRACK keeps index 1 and prepares the same track again.
        assertEquals(PlayerState.Preparing, service.getPlaybackState());

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        playAndPrepare(2);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // ALL_TRACKS wraps from the last track, index 2, back to Bell at index 0.
        assertEquals("Bell", service.getCurrentItem().getTitle());

        playlist.setPlayOrder(PlayOrder.SHUFFLE);
        // Setting the shuffle order directly fixes the outcome: from index 0 the next entry in {0,
        // 2, 1} is 2, Whistle.
        playlist.order = new int[] { 0, 2, 1 };
        // 3100 ms covers the 100 ms preparation of Bell plus its 3000 ms length.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals("Whistle", service.getCurrentItem().getTitle());
    }

    @Test
    public void aPlayerErrorReachesTheReceiversAsError() {
        playAndPrepare(0);
        // Shadow.extract reaches the Robolectric shadow of the service's player so the test can
        // fire its error listener.
        ShadowMediaPlayer player = Shadow.extract(service.player);
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowLooper.idleMainLooper();

        // The message names the track that failed, and playback ends Stopped.
        assertEquals("Unable to play Bell", last("ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
        assertEquals(PlayerState.Stopped, service.getPlaybackState());
    }
}
