/*
 * Computes homeAsUp on the first call and returns the cached value afterwards, ignoring later
 * arguments.
 */
package com.mivorio.dev532887.app539953;

import android.app.Activity;

public final class HomeUpHelper {
    private boolean homeAsUp;
    private boolean initialized;

    public final boolean shouldUseHomeAsUp(Activity activity, String configSetting) {
        if (!initialized) {
            // Any setting other than "none", null included, gives true. With "none", the result is
            // whether the activity has an action bar.
            homeAsUp = !"none".equals(configSetting);
            if (!homeAsUp) {
                homeAsUp = activity.getActionBar() != null;
            }

            initialized = true;
        }

        return homeAsUp;
    }
}
