package com.mivorio.dev532887.app539953;

/**
 * Receives the tags that {@link AssetInfoTask} or {@link RemoteInfoTask} read from a track.
 */
public interface DetailsListener {
    /**
     * Called once the tags of a track are read.
     */
    void onDetailsLoaded(TrackInfo info);
}
