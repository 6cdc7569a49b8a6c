package com.mivorio.dev532887.app539953;

final class DownloadProgress implements ProgressCallback {
    final FileDownloader owner;
    private long byteCount;
    private String fileName;
    boolean cancelled;

    DownloadProgress(FileDownloader owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    public final boolean isComplete(long total) {
        if (!cancelled) {
            owner.reportProgress(fileName, total, byteCount);
        }
        return cancelled;
    }

    public final void addBytes(long length) {
        byteCount += length;
    }
}
