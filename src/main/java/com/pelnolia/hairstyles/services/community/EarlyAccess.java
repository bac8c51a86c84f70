/*
 * Wraps a single video id and writes it to a Parcel, so it can pass between components.
 */
package com.pelnolia.hairstyles.services.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video that premium users may watch before everyone else.
 */
public class EarlyAccess implements Parcelable {

	private String videoId;

	public EarlyAccess(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() { return videoId; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(videoId);
	}

	public static final Parcelable.Creator<EarlyAccess> CREATOR = new Parcelable.Creator<EarlyAccess>() {
		// Reads back the one string writeToParcel wrote; if a field is ever added, both sides must
		// change together.
		public EarlyAccess createFromParcel(Parcel in) { return new EarlyAccess(in.readString()); }

		public EarlyAccess[] newArray(int size) { return new EarlyAccess[size]; }
	};
}
