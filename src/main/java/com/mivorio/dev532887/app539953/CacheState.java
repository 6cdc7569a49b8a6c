package com.mivorio.dev532887.app539953;

/**
 * state of a track in the audio cache; travels as name() in STATUS extras
 */
public enum CacheState {
    /**
     * Names travel in extras; renaming a constant breaks receivers that parse them.
     */
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
