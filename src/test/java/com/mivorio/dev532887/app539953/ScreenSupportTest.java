package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenSupportTest {
    /** Builds dialog 0 as the screens do. */
    public static class Screen extends Activity {
        @Override
        protected Dialog onCreateDialog(int id) {
            return id == 0 ? AboutDialogFactory.createAboutDialog(this) : null;
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutItemShowsTheAboutDialogWithItsValues() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertTrue(ActionBarHelper.handleMenuItem(screen, new ActionMenuItem(screen, 0, R.id.about, 0, 0, "About")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.0", text(dialog, R.id.app_version));
        assertEquals("Developed by Example Studio", text(dialog, R.id.app_developer));
        assertEquals("Build 4.6.2/336", text(dialog, R.id.build_version));
        assertEquals("Copyright 2016", text(dialog, R.id.copyright));
    }

    @Test
    public void homeStartsTheLauncher() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBarHelper.handleMenuItem(activity, new ActionMenuItem(activity, 0, android.R.id.home, 0, 0, "Home"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void blinkerTogglesItsViewUntilStopped() {
        final View view = new View(Robolectric.buildActivity(Activity.class).get());
        Blinker blinker = new Blinker(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
        blinker.start();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, view.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view.getVisibility());
        blinker.stop();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void formatsTimesAsTheScreensShowThem() {
        assertEquals("0:00", TimeFormatter.format(0));
        assertEquals("0:59", TimeFormatter.format(59999));
        assertEquals("1:01", TimeFormatter.format(61000));
    }

    @Test
    public void lifecycleThroughTheHooksLeavesTheLayoutWithoutAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        LinearLayout contentLayout = new LinearLayout(activity);
        root.addView(contentLayout);
        activity.setContentView(root);
        AnalyticsTracker.attach(activity, contentLayout);
        AnalyticsTracker.onStart(activity);
        AnalyticsTracker.onResume(activity);
        AnalyticsTracker.onPause(activity);
        AnalyticsTracker.onStop(activity);
        AnalyticsTracker.onRestart();
        AnalyticsTracker.onBackPressed(activity);
        AnalyticsTracker.onDestroy(activity);
        assertEquals(contentLayout, root.getChildAt(0));
        assertEquals(0, contentLayout.getChildCount());
    }
}
