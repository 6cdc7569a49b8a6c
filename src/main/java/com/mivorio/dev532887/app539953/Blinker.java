package com.mivorio.dev532887.app539953;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Runnable every half second between start() and stop(); the screens blink the current time with it.
 */
final class Blinker {
	private static final long PERIOD_MILLIS = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable runnable;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			runnable.run();
			handler.postDelayed(this, PERIOD_MILLIS);
		}
	};

	Blinker(Runnable runnable) {
		this.runnable = runnable;
	}

	void start() {
		// Removing first keeps a second start() from running two tick chains; the first tick comes
		// after half a second.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, PERIOD_MILLIS);
	}

	void stop() {
		handler.removeCallbacks(tick);
	}
}
