/*
 * Reports whether the display counts as small, meaning its height is at most 500 pixels; a null
 * context always gives false.
 */
package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    public static boolean isSmallScreen(final Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            // An Activity reads its default display's metrics through the window manager; other
            // contexts fall back to their resources' metrics.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            } else {
                final Resources resources = context.getResources();
                dm = new DisplayMetrics();
                if (resources != null) {
                    dm = resources.getDisplayMetrics();
                }
            }
        }

        if (context != null && dm != null) {
            // For example, a height of 480 pixels gives true and 800 gives false.
            if (dm.heightPixels <= 500) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
