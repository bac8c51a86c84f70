/*
 * Callbacks through which the video tasks report results or failures: one pair for paged lists,
 * one pair for single-video lookups.
 */
package com.pelnolia.hairstyles.ui.youtube;

import com.pelnolia.hairstyles.services.youtube.VideoResults;

public interface YouTubeVideosTaskDelegate {

	void youTubeVideosTaskComplete(VideoResults videoList);

	void youTubeVideosTaskFailed(Exception exception);

	void youTubeSingleVideoTaskComplete(VideoResults videoResult);
	void youTubeSingleVideoTaskFailed(Exception exception);
	
}
