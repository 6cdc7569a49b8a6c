package com.mivorio.dev532887.app539953;

public interface ProgressCallback {
    boolean isComplete(long end);
    void addBytes(long byteCount);
}
