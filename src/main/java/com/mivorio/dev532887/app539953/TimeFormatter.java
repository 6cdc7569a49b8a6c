package com.mivorio.dev532887.app539953;

/**
 * Formats a time in milliseconds as the screens show it: minutes and seconds, "m:ss".
 */
final class TimeFormatter {
	static String format(int millis) {
		int seconds = millis / 1000;
		// Seconds are truncated and minutes never roll into hours: 61500 gives "1:01" and 3600000
		// gives "60:00".
		return (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
	}
}
