package com.mivorio.dev532887.app539953;

import android.app.Activity;

final class WindowHelper {
	/** Screen hook at the end of onCreate; the project shows no window setting for it to make. */
	static void apply(Activity activity) {
	}
}
