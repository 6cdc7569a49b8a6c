package com.mivorio.dev532887.app539953;

import java.util.Arrays;
import java.util.List;

/**
 * Content types of playlists and web pages, which {@link StreamMetadataTask} does not read as streams.
 */
final class ContentTypeList {
    /**
     * Lower-case types without parameters; callers must compare normalized types.
     */
    static final List<String> ENTRIES = Arrays.asList("text/html", "text/plain", "audio/x-mpegurl",
            "audio/mpegurl", "application/vnd.apple.mpegurl", "audio/x-scpls", "video/x-ms-asf",
            "application/xspf+xml");
}
