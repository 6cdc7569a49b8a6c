package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screens' action bar: theme, home button, app title, and the option items they leave to it.
 */
final class ActionBarHelper {
	/** The theme the app runs with (the application's theme). */
	static int getThemeId(Context context) {
		// Every screen gets the application's theme, not the theme of its own activity.
		return context.getApplicationInfo().theme;
	}

	/** The app title used in the "listening to" texts. */
	static String getAppTitle(Activity activity, int themeId) {
		// The same title comes back for any theme id.
		return activity.getString(R.string.app_name);
	}

	/** Home goes up to the launcher unless the screen is the launcher itself. */
	static void setHomeButton(ActionBar bar, boolean isLauncher, boolean homeAsUp) {
		// A launcher screen gets neither the home button nor the up arrow.
		bar.setHomeButtonEnabled(!isLauncher);
		bar.setDisplayHomeAsUpEnabled(!isLauncher && homeAsUp);
	}

	/** The app has one theme, set in the manifest: the bar already shows it. */
	static void applyTheme(Activity activity, ActionBar bar, int themeId) {
	}

	static void updateTheme(ActionBar bar, int themeId) {
	}

	/** Home returns to the launcher; About shows the screens' dialog 0 (the about dialog). */
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				ActivityLauncher.launchActivityByName(activity, "MainActivity", "home");
				return true;
			case R.id.about:
				activity.showDialog(0);
				return true;
		}
		// Other items return false, so the caller hands them on to the superclass.
		return false;
	}
}
