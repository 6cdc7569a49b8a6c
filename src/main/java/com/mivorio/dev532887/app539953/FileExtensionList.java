package com.mivorio.dev532887.app539953;

import java.util.Arrays;
import java.util.List;

/**
 * File name endings of playlists and web pages, which {@link StreamMetadataTask} does not read as streams.
 */
final class FileExtensionList {
    /**
     * Each entry keeps its leading dot. The list is fixed-size, so extend it here, not at runtime.
     */
    static final List<String> ENTRIES = Arrays.asList(".m3u", ".pls", ".asx", ".xspf", ".ram", ".htm");
}
