/*
 * Holds a context and an intent so that the activity starts only when run is called, on whichever
 * thread calls it.
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable {

    private final Context context;
    private final Intent intent;


    public StartActivityRunnable(final Context context, final Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        context.startActivity(intent);
    }
}
