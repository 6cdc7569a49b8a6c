/*
 * Holds one track's title, artist, album and duration, all starting as empty strings rather than
 * null, plus an untyped list of entries linked to a HeaderKeywords owner.
 */
package com.mivorio.dev532887.app539953;

import java.util.ArrayList;
import java.util.List;

final class TrackInfo2 {
	final HeaderKeywords owner;
	String title;
	String artist;
	String album;
	String duration;
	List entries;
	
	TrackInfo2(HeaderKeywords owner) {
		this.owner = owner;
		title = "";
		artist = "";
		album = "";
		duration = "";
		entries = new ArrayList();
	}
}
