/*
 * Describes one video by id, title, thumbnail address and a community tag drawn from its
 * description. The public constructor extracts the tag once; the private Parcel constructor
 * restores all four fields exactly as written. The description itself is never stored, so the tag
 * cannot be re-derived later.
 */
package com.pelnolia.hairstyles.services.youtube;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One video of the channel: passed to the detail screen as an intent extra and kept in saved state.
 */
public class VideoRecord implements Parcelable {

	private static final String WatchUrl = "http://www.youtube.com/watch?v=";
	/**
	 * \w+ takes letters, digits and underscores after '#', so "Try #braid_2 now!" yields braid_2
	 * and stops at the space.
	 */
	private static final Pattern HashtagPattern = Pattern.compile("#(\\w+)");

	private String videoId;
	private String title;
	private String thumbnailUrl;
	private String communityTag;

	/**
	 * @param description the video's description; its first hashtag becomes the community tag.
	 */
	public VideoRecord(String videoId, String title, String thumbnailUrl, String description) {
		this.videoId = videoId;
		this.title = title;
		this.thumbnailUrl = thumbnailUrl;

		// A null description is matched as empty text, which gives a null tag rather than a
		// NullPointerException.
		Matcher hashtag = HashtagPattern.matcher(description != null ? description : "");
		// find stops at the first match only, so "#curls and #bob" gives curls.
		this.communityTag = hashtag.find() ? hashtag.group(1) : null;
	}

	/**
	 * Fields are read in the order writeToParcel writes them; the tag is copied as stored, not
	 * extracted again.
	 */
	private VideoRecord(Parcel in) {
		videoId = in.readString();
		title = in.readString();
		thumbnailUrl = in.readString();
		communityTag = in.readString();
	}

	public String getVideoId() { return videoId; }

	public String getTitle() { return title; }

	public String getThumbnailUrl() { return thumbnailUrl; }

	/**
	 * @return the video's watch page.
	 */
	public String getVideoUrl() { return WatchUrl + videoId; }

	/**
	 * @return the first hashtag of the description without its '#', or null when there is none.
	 */
	public String getCommunityTag() { return communityTag; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(videoId);
		out.writeString(title);
		out.writeString(thumbnailUrl);
		out.writeString(communityTag);
	}

	public static final Parcelable.Creator<VideoRecord> CREATOR = new Parcelable.Creator<VideoRecord>() {
		public VideoRecord createFromParcel(Parcel in) { return new VideoRecord(in); }

		public VideoRecord[] newArray(int size) { return new VideoRecord[size]; }
	};
}
