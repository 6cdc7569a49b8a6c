package com.mivorio.dev532887.app539953;

import android.graphics.Color;

final class ColorParser {
	/** Parses "#rrggbb" or "#aarrggbb"; throws IllegalArgumentException for anything else. */
	static int parseColor(String color) {
		return Color.parseColor(color);
	}
}
