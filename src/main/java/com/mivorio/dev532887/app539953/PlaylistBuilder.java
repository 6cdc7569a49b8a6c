/*
 * Collects a playlist's settings and four parallel track arrays; build() then turns them into a
 * Playlist with one AudioItem per file. Another thread may call cancel() at any time. build()
 * checks the volatile state before starting, before each track and once more after the playlist is
 * made, and returns null whenever it sees CANCELLED. The synchronized blocks keep those checks and
 * the RUNNING and FINISHED writes from interleaving with cancel().
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist: the screens build the skeleton (or the whole list from the track arrays),
 * the playlist managers expand the skeleton with the track arrays and may cancel that.
 */
public class PlaylistBuilder {
	/**
	 * Moves from PENDING to RUNNING to FINISHED, and cancel() can set CANCELLED from any of these
	 * states.
	 */
	private volatile TaskState state = TaskState.PENDING;
	private String id;
	private String folder;
	private String owner;
	private AdvanceMode advanceMode = AdvanceMode.AUTOMATIC;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private String[] files = new String[0];
	private String[] titles = new String[0];
	private String[] descriptions = new String[0];
	private String[] trackTypes = new String[0];

	/**
	 * Takes a Context but keeps nothing from it, so id and folder stay null until they are set.
	 */
	PlaylistBuilder(Context context) {
	}

	PlaylistBuilder(String id, String folder) {
		this.id = id;
		this.folder = folder;
	}

	PlaylistBuilder setName(String folder) {
		this.folder = folder;
		return this;
	}

	PlaylistBuilder setOwner(String owner) {
		this.owner = owner;
		return this;
	}

	PlaylistBuilder setAdvanceMode(AdvanceMode advanceMode) {
		this.advanceMode = advanceMode;
		return this;
	}

	PlaylistBuilder setPlayOrder(PlayOrder playOrder) {
		this.playOrder = playOrder;
		return this;
	}

	PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	/** Tracks from the four track arrays of a screen. */
	PlaylistBuilder setTracks(Context context, int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId) {
		Resources r = context.getResources();
		return addTracks(r.getStringArray(filesResId), r.getStringArray(titlesResId),
				r.getStringArray(descriptionsResId), r.getStringArray(trackTypesResId));
	}

	PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.trackTypes = trackTypes;
		return this;
	}

	/** The playlist, or null when cancelled. One track per file; a missing title, description or type is "" / ASSET. */
	Playlist build() {
		synchronized (this) {
			if (state == TaskState.CANCELLED) return null;
			state = TaskState.RUNNING;
		}
		List<AudioItem> tracks = new ArrayList<AudioItem>();
		for (int i = 0; i < files.length; i++) {
			if (state == TaskState.CANCELLED) return null;
			// Only files decides the track count. With 3 files and 2 titles, the third title is ""
			// and any surplus titles are ignored. An unknown type name makes TrackType.valueOf
			// throw.
			tracks.add(new AudioItem(files[i], i < titles.length ? titles[i] : "",
					i < descriptions.length ? descriptions[i] : "",
					i < trackTypes.length ? TrackType.valueOf(trackTypes[i]) : TrackType.ASSET));
		}
		// Owner "a" and folder "b" give the id "a/b". The id is stored in the field, so later
		// builds keep it.
		if (id == null) id = owner + "/" + folder;
		Playlist playlist = new Playlist(id, folder, owner, advanceMode, playOrder, repeatMode, tracks);
		// A shuffled playlist gets a fresh random order; otherwise the order array stays in
		// identity order.
		if (playOrder == PlayOrder.SHUFFLE) playlist.shuffle();
		synchronized (this) {
			if (state == TaskState.CANCELLED) return null;
			state = TaskState.FINISHED;
		}
		return playlist;
	}

	synchronized void cancel() {
		state = TaskState.CANCELLED;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}
}
