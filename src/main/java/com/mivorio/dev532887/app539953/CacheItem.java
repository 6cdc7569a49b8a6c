/*
 * Mutable cache record of one track: starts uncached, NONE, progress 0 and empty filePath; its
 * package-private fields can be set directly within the package.
 */
package com.mivorio.dev532887.app539953;

import java.io.Serializable;

/**
 * one track of the audio cache
 */
public class CacheItem implements Serializable {
    private static final long serialVersionUID = 1L;

    boolean cached;
    CacheState state = CacheState.NONE;
    int progress;
    String filePath = "";

    static CacheItem empty() {
        return new CacheItem();
    }

    public boolean isCached() {
        return cached;
    }

    public CacheState getState() {
        return state;
    }
}
