/*
 * Progress callback for one download item: addBytes keeps a running byte count, and
 * reportAndCheckCancelled forwards item, total and that count to the owning FileDownloader until
 * cancelled is set, then returns the flag.
 */
package com.mivorio.dev532887.app539953;

final class DownloadProgress implements ProgressCallback {
    final FileDownloader owner;
    private long byteCount;
    private String item;
    boolean cancelled;

    DownloadProgress(FileDownloader owner, String item) {
        this.owner = owner;
        this.item = item;
    }

    public final boolean reportAndCheckCancelled(long total) {
        if (!cancelled) {
            owner.reportProgress(item, total, byteCount);
        }
        return cancelled;
    }

    public final void addBytes(long length) {
        byteCount += length;
    }
}
