package com.mivorio.dev532887.app539953;

import java.util.Arrays;
import java.util.List;

/**
 * Words in a response's content headers that mark a playlist or a web page rather than a stream.
 */
final class HeaderKeywords {
    /**
     * Fixed-size list from Arrays.asList, so add or remove words by editing this line.
     */
    static final List<String> ENTRIES = Arrays.asList("mpegurl", "scpls", "html", "xml");
}
