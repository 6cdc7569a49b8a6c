package com.mivorio.dev532887.app539953;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: its url (an asset file name, a remote file or a stream), title, description and type.
 */
public class AudioItem implements Parcelable {
	private final String url;
	private final String title;
	private final String description;
	private final TrackType trackType;

	AudioItem(String url, String title, String description, TrackType trackType) {
		this.url = url;
		this.title = title;
		this.description = description;
		this.trackType = trackType;
	}

	/**
	 * Placeholder item with blank strings and the ASSET type.
	 */
	static AudioItem empty() {
		return new AudioItem("", "", "", TrackType.ASSET);
	}

	String getUrl() {
		return url;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	TrackType getTrackType() {
		return trackType;
	}

	boolean isAsset() {
		return trackType == TrackType.ASSET;
	}

	/** Remote tracks can be downloaded into the cache. */
	boolean isDownloadable() {
		// Every type but ASSET counts, live streams included.
		return trackType != TrackType.ASSET;
	}

	/** The url of a live stream is shown beside its title. */
	boolean showsUrl() {
		return trackType.isLiveStream();
	}

	/** A track carries no metadata of its own: these answer null. */
	String getMetadataTitle() {
		return null;
	}

	String getMetadataAlbum() {
		return null;
	}

	String getMetadataArtist() {
		return null;
	}

	/**
	 * Compares all four fields; a null other is never the same.
	 */
	boolean isSameAs(AudioItem other) {
		return other != null && Equality.equalObjects(url, other.url) && Equality.equalObjects(title, other.title)
				&& Equality.equalObjects(description, other.description) && trackType == other.trackType;
	}

	/**
	 * Two nulls are the same; a null and an item never are.
	 */
	static boolean isSame(AudioItem a, AudioItem b) {
		return a == null ? b == null : a.isSameAs(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(description);
		// createFromParcel reads the four strings in this same order; the type goes by name, and
		// valueOf throws on an unknown one.
		dest.writeString(trackType.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem(in.readString(), in.readString(), in.readString(), TrackType.valueOf(in.readString()));
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
