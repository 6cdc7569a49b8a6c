package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the analytics tracker: it records and sends nothing. Its lifecycle hooks
 * pass the screens' events on to the ad fallback code (AdFallbackManager).
 */
final class AnalyticsTracker {
	/**
	 * The fallback manager is bound to the content layout before create is dispatched.
	 */
	static void attach(Activity activity, LinearLayout contentLayout) {
		new AdFallbackManager().bind(activity, contentLayout);
		AdFallbackManager.dispatchCreate(activity);
	}

	static void onStart(Activity activity) {
	}

	static void onResume(Activity activity) {
		AdFallbackManager.dispatchResume(activity);
	}

	static void onPause(Activity activity) {
	}

	static void onStop(Activity activity) {
	}

	static void onRestart() {
	}

	static void onBackPressed(Activity activity) {
	}

	static void onDestroy(Activity activity) {
		AdFallbackManager.dispatchDestroy(activity);
	}

	/**
	 * Runs the task right away on the calling thread.
	 */
	static void run(Activity activity, Runnable runnable) {
		runnable.run();
	}
}
