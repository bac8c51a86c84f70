/*
 * Pairs a playlist id with its title as public fields, and flattens both into a Parcel.
 */
package com.pelnolia.hairstyles.services.youtube;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist of the channel, shown as a category.
 */
public class VideoPlaylistRecord implements Parcelable {

	/**
	 * Public and not final, so any holder can change them after construction.
	 */
	public String playlistId;
	public String playlistTitle;

	public VideoPlaylistRecord(String playlistId, String playlistTitle) {
		this.playlistId = playlistId;
		this.playlistTitle = playlistTitle;
	}

	/**
	 * The title, since the no-results label formats the record itself.
	 */
	@Override
	public String toString() { return playlistTitle; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(playlistId);
		out.writeString(playlistTitle);
	}

	public static final Parcelable.Creator<VideoPlaylistRecord> CREATOR = new Parcelable.Creator<VideoPlaylistRecord>() {
		// Reads the id, then the title, the same order writeToParcel writes them; reversing either
		// side swaps the two.
		public VideoPlaylistRecord createFromParcel(Parcel in) { return new VideoPlaylistRecord(in.readString(), in.readString()); }

		public VideoPlaylistRecord[] newArray(int size) { return new VideoPlaylistRecord[size]; }
	};
}
