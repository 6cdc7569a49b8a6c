/*
 * Transfer progress sink; reportAndCheckCancelled's result tells the caller whether to stop.
 */
package com.mivorio.dev532887.app539953;

public interface ProgressCallback {
    boolean reportAndCheckCancelled(long total);
    void addBytes(long byteCount);
}
