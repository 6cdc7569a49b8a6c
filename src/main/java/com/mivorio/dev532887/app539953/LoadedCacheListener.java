package com.mivorio.dev532887.app539953;

/**
 * announces the status changes of a cache loaded from file
 */
final class LoadedCacheListener implements CacheListener {
    final AudioCacheService$AudioCacheLoaderReceiver receiver;

    LoadedCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String item, CacheState status) {
        // Goes through the receiver's service so a loaded cache reports on the same broadcast as
        // the service's own.
        receiver.service.broadcastStatusChange(item, status);
    }
}
