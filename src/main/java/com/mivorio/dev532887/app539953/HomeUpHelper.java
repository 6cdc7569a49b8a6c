package com.mivorio.dev532887.app539953;

import android.app.Activity;

public final class HomeUpHelper {
    private boolean homeAsUp;
    private boolean initialized;

    public final boolean shouldUseHomeAsUp(Activity activity, String configSetting) {
        if (!initialized) {
            String message = "shouldUseHomeAsUp called from " + activity;
            homeAsUp = !"none".equals(configSetting);
            if (!homeAsUp) {
                homeAsUp = ActionBarHelper.getActionBar(activity) != null;
            }

            initialized = true;
        }

        return homeAsUp;
    }
}
