package com.mivorio.dev532887.app539953;

import java.util.Arrays;
import java.util.List;

/**
 * Parts of URLs of web sites whose pages are not streams.
 */
final class UrlPatternList {
    /**
     * Keep the entries lower case, because a match compares them against a lower-cased URL as
     * substrings.
     */
    static final List<String> ENTRIES = Arrays.asList("youtube.com/", "youtu.be/", "soundcloud.com/",
            "facebook.com/");
}
