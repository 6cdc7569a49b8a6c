package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Package prefix joined to the action, extra and broadcast names, e.g. P +
     * "AudioCache.action.DOWNLOAD".
     */
    private static final String P = "com.mivorio.dev532887.app539953.";
    /**
     * Shared by all tests; setUp sets byte 7 to 42, so a downloaded file cannot equal the body
     * just by being zero-filled.
     */
    private static final byte[] AUDIO = new byte[20000];

    /**
     * Opened once, by a test or by tearDown; the slow handler waits on it before sending the rest
     * of its body.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AUDIO[7] = 42;
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track.mp3", ex -> send(ex, "audio/mpeg", false));
        server.createContext("/page.mp3", ex -> send(ex, "text/html", false));
        server.createContext("/slow.mp3", ex -> send(ex, "audio/mpeg", true));
        server.start();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private void send(HttpExchange ex, String type, boolean slow) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For the slow path a length of 0 makes HttpServer send the body chunked with no declared
        // length, so the client cannot tell how much is still to come; otherwise the exact 20000
        // bytes are declared.
        ex.sendResponseHeaders(200, slow ? 0 : AUDIO.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(AUDIO, 0, slow ? 1000 : AUDIO.length);
            out.flush();
            if (slow) {
                try {
                    // Waits at most 10 s; after that, or once the latch opens, bytes 1000 to 1999
                    // follow, so the slow body totals 2000 bytes. An interrupt ends it after the
                    // first 1000.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                out.write(AUDIO, 1000, 1000);
            }
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static AudioCacheService newService() {
        return Robolectric.buildService(AudioCacheService.class).create().get();
    }

    /**
     * E.g. ("DOWNLOAD", "FROM_URI", url) gives action P + "AudioCache.action.DOWNLOAD" with the
     * url in extra P + "extra.FROM_URI".
     */
    private static Intent cacheIntent(String action, String extra, String value) {
        return new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + extra, value);
    }

    /** Runs the services the cache service started, with their intents parcelled as IPC would. */
    private void runStartedServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Writes the intent to a Parcel and reads a new one back, so the handler sees extras
            // as they come out of parcelling rather than the objects the service put in.
            Parcel parcel = Parcel.obtain();
            started.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            String name = intent.getComponent().getClassName();
            // Dispatches by class name; any component other than FileDownloader and
            // AudioCacheSaver is built as an AudioCacheLoader.
            if (name.equals(FileDownloader.class.getName())) {
                // Calls onHandleIntent on this thread, so the work is done when it returns;
                // services it starts are taken up by the next pass of the loop.
                Robolectric.buildIntentService(FileDownloader.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(AudioCacheSaver.class.getName())) {
                Robolectric.buildIntentService(AudioCacheSaver.class, intent).create().get().onHandleIntent(intent);
            } else {
                Robolectric.buildIntentService(AudioCacheLoader.class, intent).create().get().onHandleIntent(intent);
            }
        }
        // Runs what the handlers posted to the main looper before the test reads any state.
        ShadowLooper.idleMainLooper();
    }

    private List<Intent> sent(String broadcast) {
        List<Intent> found = new ArrayList<>();
        // Broadcasts come back in the order sent; last returns the latest match or null.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((P + "AudioCache.broadcast." + broadcast).equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private Intent last(String broadcast) {
        List<Intent> found = sent(broadcast);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private List<String> statusChanges() {
        List<String> statuses = new ArrayList<>();
        for (Intent intent : sent("STATUS_CHANGE")) {
            statuses.add(intent.getStringExtra(P + "extra.STATUS"));
        }
        return statuses;
    }

    /**
     * A first DOWNLOAD with AUTOPLAY runs to the end; a second request for the now cached url must
     * answer ALREADY_IN_CACHE and start no service.
     */
    @Test
    public void downloadsATrackThenAnswersAlreadyInCache() throws IOException {
        AudioCacheService service = newService();
        String url = url("/track.mp3");
        service.onStartCommand(cacheIntent("DOWNLOAD", "FROM_URI", url).putExtra(P + "extra.AUTOPLAY", true), 0, 1);
        runStartedServices();

        assertEquals(url, last("DOWNLOADING").getStringExtra(P + "extra.FROM_URI"));
        // The list holds every STATUS_CHANGE of the test in order, so an extra or repeated status
        // fails the check.
        assertEquals(Arrays.asList("QUEUED", "DOWNLOADING", "DOWNLOADED"), statusChanges());
        Intent done = last("DOWNLOADED");
        assertTrue(done.getBooleanExtra(P + "extra.AUTOPLAY", false));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(done.getStringExtra(P + "extra.TO_PATH")).toPath()));
        assertTrue(service.getItem(url).isCached());

        service.onStartCommand(cacheIntent("DOWNLOAD", "FROM_URI", url), 0, 2);
        assertEquals(url, last("ALREADY_IN_CACHE").getStringExtra(P + "extra.FROM_URI"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The downloader runs on its own thread because the slow response blocks it; the loop polls up
     * to 200 times 25 ms, 5 s in all, idling the main looper so status updates reach the service,
     * until it reads DOWNLOADING.
     */
    @Test
    public void cancelsARunningDownload() throws Exception {
        AudioCacheService service = newService();
        String url = url("/slow.mp3");
        service.download(url, false, false);
        Intent start = shadowOf(app).getNextStartedService();
        FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, start).create().get();
        Thread worker = new Thread(() -> downloader.onHandleIntent(start));
        worker.start();
        for (int i = 0; i < 200 && service.getStatus(url) != CacheState.DOWNLOADING; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        // cancelDownload starts FileDownloader again; that intent goes to the running instance's
        // onStartCommand while onHandleIntent still waits on the server, and only then is the
        // server released and the worker joined for up to 10 s.
        service.cancelDownload(url);
        downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        release.countDown();
        worker.join(10000);
        ShadowLooper.idleMainLooper();

        // The expected end: CANCELLED, the partial file gone, and no DOWNLOADED broadcast.
        assertEquals(CacheState.CANCELLED, service.getStatus(url));
        assertFalse(new File(service.getFilePath(url)).exists());
        assertNull(last("DOWNLOADED"));
    }

    @Test
    public void deletesACachedFile() throws InterruptedException {
        AudioCacheService service = newService();
        String url = url("/track.mp3");
        service.download(url, false, false);
        runStartedServices();
        String path = service.getFilePath(url);
        assertTrue(new File(path).exists());

        // DELETED is polled for, up to 200 times 25 ms, since the test does not count on it being
        // sent before onStartCommand returns.
        service.onStartCommand(cacheIntent("DELETE", "FROM_URI", url), 0, 2);
        for (int i = 0; i < 200 && last("DELETED") == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(path, last("DELETED").getStringExtra(P + "extra.TO_PATH"));
        assertFalse(new File(path).exists());
        assertFalse(service.getItem(url).isCached());
    }

    /**
     * A cache saved under a file name by one service and loaded by a new one must hold the item as
     * cached at the same file path.
     */
    @Test
    public void savesTheCacheAndLoadsItBackInANewService() {
        AudioCacheService first = newService();
        String url = url("/track.mp3");
        first.download(url, false, false);
        runStartedServices();
        first.onStartCommand(cacheIntent("SAVE_CACHE", "FILENAME", "Audio99603_cache.dat"), 0, 2);
        runStartedServices();
        assertEquals("Audio99603_cache.dat", last("SAVED").getStringExtra(P + "extra.FILENAME"));

        AudioCacheService second = newService();
        second.onStartCommand(cacheIntent("LOAD_CACHE", "FILENAME", "Audio99603_cache.dat"), 0, 1);
        runStartedServices();

        assertEquals("Audio99603_cache.dat", last("LOADED").getStringExtra(P + "extra.FILENAME"));
        assertTrue(second.getItem(url).isCached());
        assertEquals(first.getFilePath(url), second.getFilePath(url));
    }

    @Test
    public void reportsNoStorageUnacceptableTypeAndUnreachableUrl() throws IOException {
        AudioCacheService service = newService();
        // Storage is removed after the service is created, so download must check it itself: it
        // returns false and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(service.download(url("/track.mp3"), false, false));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // A text/html answer must end in ERROR with a message naming the type, and no file kept.
        String page = url("/page.mp3");
        service.download(page, false, false);
        runStartedServices();
        Intent error = last("ERROR");
        assertEquals(page, error.getStringExtra(P + "extra.FILE"));
        assertTrue(error.getStringExtra(P + "extra.ERROR_MESSAGE").contains("text/html"));
        assertEquals(CacheState.ERROR, service.getStatus(page));
        assertFalse(new File(service.getFilePath(page)).exists());

        int port;
        // A port bound and closed again is most likely free, so connecting to it is refused and
        // the download ends in ERROR.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String nowhere = "http://127.0.0.1:" + port + "/track.mp3";
        service.download(nowhere, false, false);
        runStartedServices();
        assertEquals(nowhere, last("ERROR").getStringExtra(P + "extra.FILE"));
        assertNotNull(last("ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
        assertEquals(CacheState.ERROR, service.getStatus(nowhere));
    }
}
