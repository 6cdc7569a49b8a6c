package com.mivorio.dev532887.app539953;

/**
 * Receives the status of a live stream from {@link StreamInfoTask}, or the error code and URL when it fails.
 */
public interface LoadListener {
    /**
     * Called with the stream's status once it has been read.
     */
    void onLoaded(LoadResult result);

    void onError(String url, int error);
}
