/*
 * Turns a Playlist into one JSON object holding its settings, player state, current index, shuffle
 * order and tracks, and writes it as UTF-8 to a private app file. load parses such a file back
 * into a new Playlist. Each method sets state to RUNNING and then FINISHED, and each failure sets
 * the failed flag before the IOException reaches the caller. load stops when it sees CANCELLED,
 * which it checks before starting, between read chunks and before finishing.
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a playlist as JSON to a private file of the app and reads it back with the time it was saved.
 * new PlaylistStore(playlist).save(..) writes; new PlaylistStore().load(..) reads, then getPlaylist(..).
 */
public class PlaylistStore {
	/**
	 * Volatile, so a CANCELLED written by another thread is seen by load's checks between chunks.
	 */
	volatile TaskState state = TaskState.PENDING;
	/** save time of the playlist read by load, or written by save (ms since the epoch) */
	long timestamp;
	private boolean failed;
	private Playlist playlist;

	PlaylistStore() {
	}

	PlaylistStore(Playlist playlist) {
		this.playlist = playlist;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	boolean hasFailed() {
		return failed;
	}

	/**
	 * Returns the playlist given to the constructor or the last one load parsed; the context is
	 * not used.
	 */
	Playlist getPlaylist(Context context) {
		return playlist;
	}

	/** Read the named file; FileNotFoundException when there is none, IOException when it can't be read. */
	void load(Context context, String filename) throws IOException {
		if (isCancelled()) return;
		state = TaskState.RUNNING;
		try {
			FileInputStream in = context.openFileInput(filename);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					// A cancel during reading returns quietly and leaves the stored playlist as it
					// was.
					if (isCancelled()) return;
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			JSONObject o = new JSONObject(bytes.toString("UTF-8"));
			List<AudioItem> tracks = new ArrayList<AudioItem>();
			JSONArray a = o.getJSONArray("tracks");
			for (int i = 0; i < a.length(); i++) {
				JSONObject t = a.getJSONObject(i);
				tracks.add(new AudioItem(string(t, "url"), string(t, "title"), string(t, "description"),
						TrackType.valueOf(t.getString("trackType"))));
			}
			Playlist p = new Playlist(string(o, "id"), string(o, "folder"), string(o, "owner"),
					AdvanceMode.valueOf(o.getString("advanceMode")), PlayOrder.valueOf(o.getString("playOrder")),
					RepeatMode.valueOf(o.getString("repeatMode")), tracks);
			// Player state and current index are restored as saved, without setCurrentTrack's
			// range check.
			p.playerState = PlayerState.valueOf(o.getString("playerState"));
			p.currentIndex = o.getInt("currentIndex");
			JSONArray order = o.getJSONArray("order");
			// Only as many entries as both the saved order and the track list hold are copied. For
			// example, 5 saved entries with 3 tracks copy the first 3, and with fewer saved
			// entries the rest stay in identity order.
			for (int i = 0; i < order.length() && i < p.order.length; i++) p.order[i] = order.getInt(i);
			timestamp = o.getLong("timestamp");
			playlist = p;
			if (!isCancelled()) state = TaskState.FINISHED;
		} catch (JSONException e) {
			failed = true;
			throw new IOException(e);
		} catch (IllegalArgumentException e) {
			failed = true;
			throw new IOException(e);
		} catch (IOException e) {
			failed = true;
			throw e;
		}
	}

	/** Write the playlist to the named file, stamped with the current time. */
	void save(Context context, String filename) throws IOException {
		state = TaskState.RUNNING;
		try {
			JSONObject o = new JSONObject();
			timestamp = System.currentTimeMillis();
			o.put("timestamp", timestamp);
			o.put("id", playlist.id);
			// A null folder, owner, title or description is put as null, which org.json treats as
			// removing the key. load's string() turns the missing key back into null.
			o.put("folder", playlist.folder);
			o.put("owner", playlist.owner);
			o.put("advanceMode", playlist.advanceMode.name());
			o.put("playOrder", playlist.playOrder.name());
			o.put("repeatMode", playlist.repeatMode.name());
			o.put("playerState", playlist.playerState.name());
			o.put("currentIndex", playlist.currentIndex);
			JSONArray order = new JSONArray();
			for (int i : playlist.order) order.put(i);
			o.put("order", order);
			JSONArray tracks = new JSONArray();
			for (AudioItem item : playlist.tracks) {
				JSONObject t = new JSONObject();
				t.put("url", item.getUrl());
				t.put("title", item.getTitle());
				t.put("description", item.getDescription());
				t.put("trackType", item.getTrackType().name());
				tracks.put(t);
			}
			o.put("tracks", tracks);
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				out.write(o.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			state = TaskState.FINISHED;
		} catch (JSONException e) {
			failed = true;
			throw new IOException(e);
		} catch (IOException e) {
			failed = true;
			throw e;
		}
	}

	private static String string(JSONObject o, String key) throws JSONException {
		return o.isNull(key) ? null : o.getString(key);
	}
}
