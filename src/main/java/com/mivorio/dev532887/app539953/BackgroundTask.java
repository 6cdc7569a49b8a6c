package com.mivorio.dev532887.app539953;

/**
 * A track info task that the screens keep while it runs and cancel when the dialog goes away.
 */
public interface BackgroundTask {
    /**
     * Same signature as AsyncTask.cancel, so an AsyncTask can implement it directly.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
