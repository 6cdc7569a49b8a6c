/*
 * Receives a stream's title and station name, possibly empty strings.
 */
package com.mivorio.dev532887.app539953;

public interface MetadataListener {
    void onMetadata(String title, String stationName);
}
