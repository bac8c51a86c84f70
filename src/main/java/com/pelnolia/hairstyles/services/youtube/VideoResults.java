/*
 * Bundles one page of videos with the token for the next page. Both are stored as given, so the
 * list returned is the same object passed in.
 */
package com.pelnolia.hairstyles.services.youtube;

import java.util.ArrayList;

/**
 * One page of videos and the token of the next page.
 */
public class VideoResults {

	private ArrayList<VideoRecord> videos;
	private String nextPageToken;

	public VideoResults(ArrayList<VideoRecord> videos, String nextPageToken) {
		this.videos = videos;
		this.nextPageToken = nextPageToken;
	}

	public ArrayList<VideoRecord> getVideos() { return videos; }

	/**
	 * @return the next page's token, or null on the last page.
	 */
	public String getNextPageToken() { return nextPageToken; }
}
