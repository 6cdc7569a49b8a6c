/*
 * Callback receiving a track's new cache state, keyed by its item string.
 */
package com.mivorio.dev532887.app539953;

public interface CacheListener {
    void onStatusChanged(String item, CacheState status);
}
