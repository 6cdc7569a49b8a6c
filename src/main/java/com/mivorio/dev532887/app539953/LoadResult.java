/*
 * Immutable holder for a stream's status: title, online status, four listener counts and bitrate.
 * The constructor sets every value once and the getters read them.
 */
package com.mivorio.dev532887.app539953;

/**
 * The status of a live stream as its server reports it: song title, online status, listeners and bitrate.
 */
public final class LoadResult {
    /**
     * Shared result with an empty title and every number zero. empty() hands out this one instance
     * on every call.
     */
    private static final LoadResult EMPTY = new LoadResult("", 0, 0, 0, 0, 0, 0);

    private final String streamTitle;
    private final int streamStatus;
    private final int currentListeners;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;

    /**
     * Package-private, so results are built inside this package. Values are stored as given, with
     * no range checks.
     */
    LoadResult(String streamTitle, int streamStatus, int currentListeners, int peakListeners,
            int maxListeners, int uniqueListeners, int bitrate) {
        this.streamTitle = streamTitle;
        this.streamStatus = streamStatus;
        this.currentListeners = currentListeners;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
    }

    static LoadResult empty() {
        return EMPTY;
    }

    String getStreamTitle() {
        return streamTitle;
    }

    int getStreamStatus() {
        return streamStatus;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    int getBitrate() {
        return bitrate;
    }
}
