package com.mivorio.dev532887.app539953;

import android.app.Activity;

/**
 * Screen-wide window settings have one static hook: apply.
 */
final class WindowHelper {
	/** Called by the screens at the end of onCreate; it makes no window setting. */
	static void apply(Activity activity) {
	}
}
