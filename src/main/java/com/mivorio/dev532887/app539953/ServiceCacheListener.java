package com.mivorio.dev532887.app539953;

/**
 * announces the status changes of the service's own cache
 */
final class ServiceCacheListener implements CacheListener {
    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String item, CacheState status) {
        // Same broadcast as LoadedCacheListener, so clients see both caches' changes in one
        // stream.
        service.broadcastStatusChange(item, status);
    }
}
