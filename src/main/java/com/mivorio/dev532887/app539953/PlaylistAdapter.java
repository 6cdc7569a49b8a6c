/*
 * Feeds a Playlist's tracks to a list view, one row per track. setPlaylist swaps in a new list and
 * tells the view to redraw.
 */
package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The list of a screen's tracks: one row (a single TextView, android.R.id.text1) per track, showing its title.
 */
public class PlaylistAdapter extends BaseAdapter {
	private final Activity activity;
	private final int rowLayout;
	private Playlist playlist;

	PlaylistAdapter(Activity activity, Playlist playlist, int rowLayout) {
		this.activity = activity;
		this.playlist = playlist;
		this.rowLayout = rowLayout;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no playlist set the list is empty, so the view asks for no rows.
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public Object getItem(int position) {
		return playlist == null ? null : playlist.getTrack(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only a new row is inflated from rowLayout.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(rowLayout, parent, false);
		TextView text = (TextView) row.findViewById(android.R.id.text1);
		AudioItem item = playlist.getTrack(position);
		// A null or empty title falls back to the track's URL, so no row is left blank.
		text.setText(item.getTitle() == null || item.getTitle().length() == 0 ? item.getUrl() : item.getTitle());
		return row;
	}
}
