/*
 * Holds the five text fields of the featured member and flattens them into a Parcel, so the member
 * can pass between components and survive in saved state.
 */
package com.pelnolia.hairstyles.services.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The community member featured on the Community tab.
 */
public class CommunityMember implements Parcelable {

	private String name;
	private String bio;
	private String twitter;
	private String instagram;
	private String profileImageUrl;

	public CommunityMember(String name, String bio, String twitter, String instagram, String profileImageUrl) {
		this.name = name;
		this.bio = bio;
		this.twitter = twitter;
		this.instagram = instagram;
		this.profileImageUrl = profileImageUrl;
	}

	public String getName() { return name; }

	public String getBio() { return bio; }

	/**
	 * @return the Twitter screen name, without '@'.
	 */
	public String getTwitter() { return twitter; }

	/**
	 * @return the Instagram user name.
	 */
	public String getInstagram() { return instagram; }

	public String getProfileImageUrl() { return profileImageUrl; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order must match the read order in CREATOR: name, bio, twitter, instagram,
		// profile image URL. Reordering only one side silently swaps fields.
		out.writeString(name);
		out.writeString(bio);
		out.writeString(twitter);
		out.writeString(instagram);
		out.writeString(profileImageUrl);
	}

	public static final Parcelable.Creator<CommunityMember> CREATOR = new Parcelable.Creator<CommunityMember>() {
		public CommunityMember createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the five reads fill the constructor's
			// parameters in the same order they were written.
			return new CommunityMember(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		public CommunityMember[] newArray(int size) { return new CommunityMember[size]; }
	};
}
