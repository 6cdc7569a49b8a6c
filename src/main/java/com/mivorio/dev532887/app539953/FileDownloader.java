/*
 * Downloads queued intents one at a time on the IntentService worker thread, writing into a
 * ".part" file that is renamed onto TO_PATH when complete. onStartCommand runs on the main thread
 * before the intent is queued, so a CANCEL can flag the running download's DownloadProgress at
 * once; the queued CANCEL itself is dropped by onHandleIntent. Results go out as DOWNLOADING,
 * DOWNLOADED, CANCELLED or ERROR broadcasts carrying FROM_URI, TO_PATH and AUTOPLAY. currentUri
 * and progress are volatile because both threads read them.
 */
package com.mivorio.dev532887.app539953;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads FROM_URI over HTTP into TO_PATH, one file at a time; answers CANCEL for the running download
 */
public class FileDownloader extends IntentService {
    /**
     * Null between downloads, so a CANCEL arriving then matches nothing.
     */
    private volatile String currentUri;
    private volatile DownloadProgress progress;
    private String toPath;
    /**
     * Time of the last DOWNLOADING broadcast; reset to 0 per download so the first chunk always
     * reports.
     */
    private long lastReport;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.mivorio.dev532887.app539953.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            DownloadProgress current = progress;
            String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
            // Only the download now running can be cancelled; a CANCEL naming any other URI
            // changes nothing.
            if (current != null && item != null && item.equals(currentUri)) {
                current.cancelled = true;
            }
        }
        // The CANCEL still goes to super and is queued; onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * called by DownloadProgress after each chunk
     */
    void reportProgress(String item, long total, long byteCount) {
        long now = System.currentTimeMillis();
        // At most one broadcast per 500 ms, e.g. chunks at 0, 200 and 600 ms after a reset report
        // at 0 and 600.
        if (now - lastReport >= 500) {
            lastReport = now;
            broadcast("DOWNLOADING", item, toPath, false, null);
        }
    }

    /**
     * The action is the broadcast prefix plus what; ERROR_MESSAGE is added only when an error text
     * is given.
     */
    private void broadcast(String what, String item, String toFile, boolean autoplay, String error) {
        Intent intent = new Intent("com.mivorio.dev532887.app539953.FileDownloader.broadcast." + what);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", item);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.TO_PATH", toFile);
        intent.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", autoplay);
        if (error != null) {
            intent.putExtra("com.mivorio.dev532887.app539953.extra.ERROR_MESSAGE", error);
        }
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || "com.mivorio.dev532887.app539953.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            return;
        }
        String item = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.FROM_URI");
        String toFile = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.TO_PATH");
        String accept = intent.getStringExtra("com.mivorio.dev532887.app539953.extra.ACCEPT_HEADER");
        boolean autoplay = intent.getBooleanExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", false);
        boolean overwrite = intent.getBooleanExtra("com.mivorio.dev532887.app539953.extra.OVERWRITE", false);
        ArrayList<String> unacceptable =
                intent.getStringArrayListExtra("com.mivorio.dev532887.app539953.extra.UNACCEPTABLE_MIME_TYPES");
        File file = new File(toFile);
        // An existing file without OVERWRITE counts as done: DOWNLOADED is broadcast with no
        // network access.
        if (!overwrite && file.exists()) {
            broadcast("DOWNLOADED", item, toFile, autoplay, null);
            return;
        }
        // Writing to a separate ".part" file keeps an unfinished download out of TO_PATH.
        File partFile = new File(toFile + ".part");
        DownloadProgress current = new DownloadProgress(this, item);
        // Shared state is set before connecting, so a CANCEL that arrives during the connection
        // attempt already matches.
        currentUri = item;
        toPath = toFile;
        lastReport = 0;
        progress = current;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(item).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            // Any status but 200 becomes an IOException and so an ERROR broadcast with the status
            // and message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            String type = connection.getContentType();
            if (type != null && unacceptable != null) {
                // Parameters and case are dropped before the check, e.g. "Audio/X-MPEGURL;
                // charset=UTF-8" becomes "audio/x-mpegurl".
                String mimeType = type.split(";")[0].trim().toLowerCase(Locale.US);
                if (unacceptable.contains(mimeType)) {
                    throw new IOException("Unacceptable MIME type: " + mimeType);
                }
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                // -1 when the server sends no length; passed on to the progress check as is.
                long total = connection.getContentLength();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    current.addBytes(length);
                    // Leaves the loop as soon as the progress object reports a cancel; the streams
                    // are still closed by the finally.
                    if (current.reportAndCheckCancelled(total)) {
                        break;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (current.cancelled) {
                partFile.delete();
                broadcast("CANCELLED", item, toFile, autoplay, null);
            } else if (partFile.renameTo(file)) {
                broadcast("DOWNLOADED", item, toFile, autoplay, null);
            } else {
                // A failed rename goes through the catch below, which deletes the part file and
                // broadcasts ERROR.
                throw new IOException("Unable to write " + toFile);
            }
        } catch (IOException e) {
            // Runs for every IOException, including those thrown before the part file was created.
            partFile.delete();
            broadcast("ERROR", item, toFile, autoplay, e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Cleared in every case, so a later CANCEL cannot flag a finished download.
            progress = null;
            currentUri = null;
        }
    }
}
