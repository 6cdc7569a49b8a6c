package com.mivorio.dev532887.app539953;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The tracks of one screen, with the current track, play order, repeat mode and player state.
 * Built by PlaylistBuilder, written and read by PlaylistStore.
 */
public class Playlist {
	final String id;
	final String folder;
	final String owner;
	final AdvanceMode advanceMode;
	final List<AudioItem> tracks;
	PlayOrder playOrder;
	RepeatMode repeatMode;
	PlayerState playerState = PlayerState.Stopped;
	/**
	 * -1 means no current track; setCurrentTrack only accepts an index of an existing track.
	 */
	int currentIndex = -1;
	/** order[n] = index of the track played n-th when shuffled */
	int[] order;

	Playlist(String id, String folder, String owner, AdvanceMode advanceMode, PlayOrder playOrder,
			RepeatMode repeatMode, List<AudioItem> tracks) {
		this.id = id;
		this.folder = folder;
		this.owner = owner;
		this.advanceMode = advanceMode;
		this.playOrder = playOrder == null ? PlayOrder.SEQUENTIAL : playOrder;
		this.repeatMode = repeatMode == null ? RepeatMode.OFF : repeatMode;
		// Copied, so later changes to the caller's list don't alter this playlist.
		this.tracks = new ArrayList<AudioItem>(tracks);
		order = new int[this.tracks.size()];
		// Identity order, order[n] == n, until shuffle() draws a new one.
		for (int i = 0; i < order.length; i++) order[i] = i;
	}

	/** True when one of the tracks named in the arrays has to be expanded by the playlist manager. */
	static boolean isExpandable(Context context, int trackTypesResId, int filesResId) {
		String[] types = context.getResources().getStringArray(trackTypesResId);
		String[] files = context.getResources().getStringArray(filesResId);
		// Only index pairs present in both arrays count. TrackType.valueOf throws
		// IllegalArgumentException on an unknown type name.
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (TrackType.valueOf(types[i]).isExpandable()) return true;
		}
		return false;
	}

	/** Called before comparing the service's playlist with the screen's; there is no shared state to bring up to date. */
	static void prepare() {
	}

	String getId() {
		return id;
	}

	String getFolder() {
		return folder;
	}

	String getOwner() {
		return owner;
	}

	AdvanceMode getAdvanceMode() {
		return advanceMode;
	}

	PlayOrder getPlayOrder() {
		return playOrder;
	}

	void setPlayOrder(PlayOrder playOrder) {
		this.playOrder = playOrder;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	PlayerState getPlayerState() {
		return playerState;
	}

	void setPlayerState(PlayerState playerState) {
		this.playerState = playerState;
	}

	int size() {
		return tracks.size();
	}

	boolean hasTrack(int index) {
		return index >= 0 && index < tracks.size();
	}

	AudioItem getTrack(int index) {
		return hasTrack(index) ? tracks.get(index) : null;
	}

	String getTrackUri(int index) {
		return hasTrack(index) ? tracks.get(index).getUrl() : null;
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	AudioItem getCurrentTrack() {
		return getTrack(currentIndex);
	}

	void setCurrentTrack(int index) {
		if (hasTrack(index)) currentIndex = index;
	}

	boolean isCurrentTrack(int index) {
		// Without the -1 test, index -1 would count as current when no track is.
		return index != -1 && index == currentIndex;
	}

	int indexOf(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).isSameAs(item)) return i;
		}
		return -1;
	}

	int indexOfUrl(String url) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).getUrl().equals(url)) return i;
		}
		return -1;
	}

	/** Position of the current track in the play order. */
	private int position() {
		// Unshuffled, position and track index are the same number.
		if (playOrder != PlayOrder.SHUFFLE) return currentIndex;
		for (int n = 0; n < order.length; n++) {
			if (order[n] == currentIndex) return n;
		}
		// No current track gives -1, so next() starts at position 0.
		return -1;
	}

	private int trackAt(int position) {
		return playOrder == PlayOrder.SHUFFLE ? order[position] : position;
	}

	/** Move to the next track; false when there is none (end of the list without repeat). */
	boolean next(AdvanceTrigger trigger) {
		if (tracks.isEmpty()) return false;
		// An automatic advance under ONE_TRACK stays on the current track; a user-triggered one
		// still moves on.
		if (trigger == AdvanceTrigger.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && hasTrack(currentIndex)) return true;
		int n = position() + 1;
		// Example: 3 tracks, at position 2, n is 3. ALL_TRACKS wraps to position 0; any other mode
		// returns false and keeps the index.
		if (n >= tracks.size()) {
			if (repeatMode != RepeatMode.ALL_TRACKS) return false;
			n = 0;
		}
		currentIndex = trackAt(n);
		return true;
	}

	/** Move to the previous track; false when there is none. */
	boolean previous() {
		if (tracks.isEmpty()) return false;
		int n = position() - 1;
		// With no current track n is -2: ALL_TRACKS goes to the last position, other modes return
		// false.
		if (n < 0) {
			if (repeatMode != RepeatMode.ALL_TRACKS) return false;
			n = tracks.size() - 1;
		}
		currentIndex = trackAt(n);
		return true;
	}

	/** Draw a new shuffled order. */
	void shuffle() {
		Random random = new Random();
		// Fisher-Yates shuffle, every order equally likely; with 0 or 1 tracks nothing moves.
		for (int i = order.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = order[i];
			order[i] = order[j];
			order[j] = t;
		}
	}

	boolean hasSameOrder(Playlist other) {
		// Element by element, so two unshuffled lists of the same length have the same order.
		return other != null && Arrays.equals(order, other.order);
	}

	/** Same playlist source (the same screen's playlist), whatever its state. */
	boolean matches(Playlist other) {
		// Throws NullPointerException when this playlist's id is null.
		return other != null && id.equals(other.id);
	}

	/** Same source, tracks, order, modes and current track. */
	boolean isIdentical(Playlist other) {
		if (!matches(other) || tracks.size() != other.tracks.size()) return false;
		for (int i = 0; i < tracks.size(); i++) {
			if (!tracks.get(i).isSameAs(other.tracks.get(i))) return false;
		}
		// Strings go through eq so two null fields count as equal.
		return eq(folder, other.folder) && eq(owner, other.owner) && advanceMode == other.advanceMode
				&& playOrder == other.playOrder && repeatMode == other.repeatMode
				&& currentIndex == other.currentIndex && hasSameOrder(other);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
