/*
 * Carries a track's item and file into FileDeleteTask's result: on success the item becomes
 * uncached and READY and the deletion is broadcast, otherwise an error naming the file is
 * broadcast.
 */
package com.mivorio.dev532887.app539953;

/**
 * what the service does once FileDeleteTask has removed a cached file
 */
final class DeleteCallback {
    final AudioCacheService service;
    final String item;
    final String fromFile;

    DeleteCallback(AudioCacheService service, String item, String fromFile) {
        this.service = service;
        this.item = item;
        this.fromFile = fromFile;
    }

    void onDeleted(boolean deleted) {
        if (deleted) {
            service.setCached(item, false);
            service.setStatus(item, CacheState.READY);
            service.broadcastDeleted(item, fromFile);
        } else {
            service.broadcastErrorMessage(item, "Unable to delete " + fromFile);
        }
    }
}
