package com.mivorio.dev532887.app539953;

import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether a connection's URL or content headers contain one of the given marks of a non-stream.
 */
final class StreamFilter {
    private StreamFilter() {
    }

    /**
     * Matches by substring, so an empty list never matches. Entries must be lower case because
     * only the URL and headers are lower-cased.
     */
    static boolean matchesAny(URLConnection con, List<String> entries) {
        String url = con.getURL().toString().toLowerCase(Locale.US);
        // A missing header joins in as the text "null".
        String headers = (con.getContentType() + " " + con.getHeaderField("Content-Disposition")).toLowerCase(Locale.US);
        for (String entry : entries) {
            if (url.contains(entry) || headers.contains(entry)) {
                return true;
            }
        }
        return false;
    }
}
