/*
 * Builds the launcher activity found for the app's package, prints its list, clicks the row equal
 * to "Audio99603", then builds the activity that click started and prints its track titles.
 * Nothing is asserted, so the run fails only when a step throws.
 */
package com.mivorio.dev532887.app539953;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host: `mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 * Resolves the launcher from the manifest, prints what it lists, opens Audio99603 and prints its tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Set before any activity is built, since the screens bind their services during setup.
        System.setProperty("robolectric.bindRealServices", "true"); // the screen binds its playback and cache services
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; an empty result throws here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity launcher = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                main).setup().get();
        ListView list = ((android.app.ListActivity) launcher).getListView();
        System.out.println("Launcher " + info.activityInfo.name + " lists:");
        print(list.getAdapter());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // If no row matches, no activity is started, next is null and the build below throws.
            if ("Audio99603".equals(list.getAdapter().getItem(i))) shadowOf(list).performItemClick(i);
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Lets work posted while the screen was set up, such as service connections, run before
        // its list is printed.
        ShadowLooper.idleMainLooper();
        System.out.println(screen.getClass().getSimpleName() + " tracks:");
        print(((android.app.ListActivity) screen).getListView().getAdapter());
    }

    private static void print(ListAdapter adapter) {
        // A null adapter prints nothing; AudioItem rows print their title, other items their
        // toString.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            System.out.println("  " + (item instanceof AudioItem ? ((AudioItem) item).getTitle() : item));
        }
    }
}
