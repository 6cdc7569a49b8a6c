/*
 * Deletes the given paths off the main thread and reports a single combined result to
 * DeleteCallback on the main thread.
 */
package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;

import java.io.File;

/**
 * deletes cached files in the background
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    private final DeleteCallback callback;

    FileDeleteTask(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean deleted = true;
        for (String path : paths) {
            // The &= tries every path even after a failure; the result is true only if every
            // delete succeeded, and true for no paths.
            deleted &= new File(path).delete();
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onDeleted(deleted);
    }
}
