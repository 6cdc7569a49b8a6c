/*
 * Holds a stream's title and name, both starting as empty strings.
 */
package com.mivorio.dev532887.app539953;

final class StreamInfo {
    String streamTitle;
    String streamName;

    StreamInfo() {
        streamTitle = "";
        streamName = "";
    }
}
