package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks a live stream's server for its status page (SHOUTcast's "7.html", whose body reads
 * "current listeners,stream status,peak listeners,max listeners,unique listeners,bitrate,song title")
 * and reports it to a {@link LoadListener}.
 */
final class StreamInfoTask extends AsyncTask<String, Void, LoadResult> implements BackgroundTask {
    /** The status page could not be fetched. */
    static final int ERROR_UNREACHABLE = -1;
    /** The status page was fetched but is not one. */
    static final int ERROR_BAD_HTML = -3;

    private static final Pattern BODY = Pattern.compile("<body>(.*)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private LoadListener listener;
    private String url;
    private int error;

    StreamInfoTask(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected final LoadResult doInBackground(String... urls) {
        url = urls[0];
        StringBuilder page = new StringBuilder();
        try {
            URLConnection con = new URL(new URL(url), "/7.html").openConnection();
            // the server sends its stream instead of the page to clients that are not browsers
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            Reader in = new AmpersandFilterReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            try {
                char[] buffer = new char[1024];
                int n;
                // Reading stops at end of stream, on cancel, or once the page holds 65536 chars.
                // The last read can bring it to 66559.
                while ((n = in.read(buffer, 0, buffer.length)) != -1 && page.length() < 65536 && !isCancelled()) {
                    page.append(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            error = ERROR_UNREACHABLE;
            return null;
        }
        Matcher body = BODY.matcher(page);
        // The limit of 7 keeps the song title's commas in the last field: "3,1,9,100,5,128,A, B"
        // gives the title "A, B".
        String[] fields = body.find() ? body.group(1).split(",", 7) : new String[0];
        if (fields.length < 7) {
            error = ERROR_BAD_HTML;
            return null;
        }
        try {
            // Arguments go in LoadResult's order: title, status, current, peak, max, unique,
            // bitrate.
            return new LoadResult(fields[6].trim(),
                    Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[0].trim()),
                    Integer.parseInt(fields[2].trim()),
                    Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()),
                    Integer.parseInt(fields[5].trim()));
        } catch (NumberFormatException e) {
            error = ERROR_BAD_HTML;
            return null;
        }
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener means a cancelled task reports nothing.
        listener = null;
    }

    @Override
    protected final void onPostExecute(LoadResult result) {
        // A task cancelled after finishing its work must still stay silent.
        if (!isCancelled() && listener != null) {
            if (result != null) {
                listener.onLoaded(result);
            } else {
                listener.onError(url, error);
                // the request ends as the next one for this url does: with what the playlist knows
                listener.onLoaded(LoadResult.empty());
            }
        }
    }
}
