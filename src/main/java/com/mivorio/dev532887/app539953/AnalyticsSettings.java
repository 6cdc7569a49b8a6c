package com.mivorio.dev532887.app539953;

/**
 * Stand-in for the analytics settings: analytics is not linked, so it is never enabled.
 */
final class AnalyticsSettings {
	/**
	 * Always false, so code gated on it never runs.
	 */
	static boolean isEnabled() {
		return false;
	}
}
