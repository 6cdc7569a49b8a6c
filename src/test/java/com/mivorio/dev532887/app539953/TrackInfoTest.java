/*
 * Checks the background tasks that load track tags and live-stream information, and a reader that
 * decodes HTML entities. Each task reports through a listener that appends to received. await
 * blocks on the task's background work, idles the main looper so the result callback runs, then
 * takes the oldest entry. Content comes from a local HttpServer that serve starts on first use and
 * stopAfter shuts down after each test. Tag values are registered with Robolectric's metadata
 * retriever shadow for the data source a task opens.
 */
package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    private HttpServer server;
    /**
     * Callback results in delivery order; one task run may add more than one entry, such as an
     * error followed by an empty result.
     */
    private final List<Object> received = new ArrayList<>();

    private final DetailsListener details = new DetailsListener() {
        @Override
        public void onDetailsLoaded(TrackInfo info) {
            received.add(info);
        }
    };

    private final LoadListener status = new LoadListener() {
        @Override
        public void onLoaded(LoadResult result) {
            received.add(result);
        }

        @Override
        public void onError(String url, int error) {
            // Recorded as the code, a space and the URL, the form the error test compares against.
            received.add(error + " " + url);
        }
    };

    private String serve(String path, String type, byte[] body) throws IOException {
        // One server per test, created lazily; later paths add contexts to it, so registering the
        // same path twice in one test would fail.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Waits for the task's background work, then runs its result on the main looper. */
    private Object await(AsyncTask<?, ?, ?> task) throws Exception {
        // Times out after 20 seconds instead of hanging if the background work never finishes.
        task.get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // Throws if no callback arrived, since the list would then be empty.
        return received.remove(0);
    }

    /**
     * The shadow returns these values only for a retriever set to an equal data source, so each
     * test builds it to match the task: a file descriptor with offset and length, or a URL with an
     * empty header map.
     */
    private static void addTags(DataSource source) {
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
    }

    @Test
    public void assetTrackDeliversItsTags() throws Exception {
        AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets()
                .openFd("Audio99603/playlist_539953_532887_99603/bell.wav");
        addTags(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()));
        TrackInfo info = (TrackInfo) await(new AssetInfoTask(details).execute(asset));
        assertEquals("Artist|Album|1999", info.getArtist() + "|" + info.getAlbum() + "|" + info.getYear());
    }

    @Test
    public void remoteTrackDeliversItsTags() throws Exception {
        String url = serve("/remote.mp3", "audio/mpeg", new byte[64]);
        addTags(DataSource.toDataSource(url, new HashMap<String, String>()));
        TrackInfo info = (TrackInfo) await(new RemoteInfoTask(details).execute(url));
        assertEquals("Artist|Album|1999", info.getArtist() + "|" + info.getAlbum() + "|" + info.getYear());
    }

    @Test
    public void liveStreamDeliversTheServerStatus() throws Exception {
        // The fields map in order to current listeners 3, status 1, peak 10, max 100, unique 5 and
        // bitrate 128; the rest after the sixth comma is the title, commas included, with &amp;
        // decoded.
        String page = "<html><body>3,1,10,100,5,128,Tom &amp; Jerry, live</body></html>";
        // Only /7.html is served, yet the task gets the /;stream.mp3 URL on the same host, so a
        // result shows it fetched the status page from the stream's address.
        String url = serve("/7.html", "text/html", page.getBytes("UTF-8")).replace("/7.html", "/;stream.mp3");
        LoadResult result = (LoadResult) await(new StreamInfoTask(status).execute(url));
        assertEquals("Tom & Jerry, live", result.getStreamTitle());
        assertEquals("1 3 10 100 5 128", result.getStreamStatus() + " " + result.getCurrentListeners() + " "
                + result.getPeakListeners() + " " + result.getMaxListeners() + " "
                + result.getUniqueListeners() + " " + result.getBitrate());
    }

    @Test
    public void unreachableOrUnparseableStreamReportsTheErrorCodesTheScreensCheckThenEndsWithAnEmptyResult() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String unreachable = "http://127.0.0.1:" + closedPort + "/";
        // An unreachable server reports -1.
        assertEquals("-1 " + unreachable, await(new StreamInfoTask(status).execute(unreachable)));
        // After the error the task also delivers the empty result, the same instance as
        // LoadResult.empty().
        assertSame(LoadResult.empty(), received.remove(0));
        String bad = serve("/7.html", "text/html", "<html><body>Not here</body></html>".getBytes("UTF-8"));
        // A page without the comma-separated fields reports -3.
        assertEquals("-3 " + bad, await(new StreamInfoTask(status).execute(bad)));
        assertSame(LoadResult.empty(), received.remove(0));
    }

    @Test
    public void ampersandFilterReaderDecodesEntities() throws Exception {
        AmpersandFilterReader reader = new AmpersandFilterReader(
                new StringReader("Tom &amp; Jerry &lt;3&gt; &#65;&#x42; &bogus; a&&amp;b &amp"));
        char[] text = new char[100];
        int n = reader.read(text, 0, text.length);
        // Named, decimal and hex entities decode, an unknown name stays literal, a lone & passes
        // through, and a trailing &amp without its semicolon still decodes.
        assertEquals("Tom & Jerry <3> AB &bogus; a&&b &", new String(text, 0, n));
    }

    @Test
    public void streamMetadataTaskReadsTheIcyTitleAndRefusesANonStream() throws Exception {
        byte[] stream = new byte[80];
        byte[] head = "ICY 200 OK\r\nicy-metaint: 16\r\n\r\n".getBytes("US-ASCII");
        System.arraycopy(head, 0, stream, 0, head.length);
        // Same 80-byte ICY layout as the service test: length byte 2 at index 47 gives 32 metadata
        // bytes for the 24-byte title.
        stream[head.length + 16] = 2;
        byte[] meta = "StreamTitle='Test Song';".getBytes("US-ASCII");
        System.arraycopy(meta, 0, stream, head.length + 17, meta.length);
        MetadataListener listener = new MetadataListener() {
            @Override
            public void onMetadata(String title, String stationName) {
                received.add(title);
            }
        };
        String url = serve("/stream", "audio/mpeg", stream);
        // The cast passes the String array as the varargs array itself, not as a single element.
        assertEquals("Test Song", await(new StreamMetadataTask(listener, 5000).execute((Object[]) new String[] {url})));
        String page = serve("/page.html", "text/html", stream);
        // The same bytes served as text/html yield an empty title instead of the parsed one.
        assertEquals("", await(new StreamMetadataTask(listener, 5000).execute((Object[]) new String[] {page})));
    }
}
