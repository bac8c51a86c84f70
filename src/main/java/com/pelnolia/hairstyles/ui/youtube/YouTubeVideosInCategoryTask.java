/*
 * Loads one playlist's videos page by page: only the background step is overridden, passing the
 * playlist id and inherited page token, and the parent delivers the outcome to the delegate.
 */
package com.pelnolia.hairstyles.ui.youtube;

import com.pelnolia.hairstyles.services.AsyncTaskResult;
import com.pelnolia.hairstyles.services.youtube.VideoResults;

import java.io.IOException;

public class YouTubeVideosInCategoryTask extends YouTubeVideosTask {

	private String playlistId;
	
	public YouTubeVideosInCategoryTask(VideoListAdapter videoListAdapter, String nextPageToken, String playlistId) { 
		super(videoListAdapter, nextPageToken);
		this.playlistId = playlistId;
		
	}

	@Override
	protected AsyncTaskResult<VideoResults> doInBackground(Void... params) {

		AsyncTaskResult<VideoResults> result;
		
		try {
			// The playlist id chooses the category, and the token chooses the page within it.
			VideoResults videoList = getYouTubeService().queryForVideosInPlaylist(playlistId, getNextPageToken());

			result = new AsyncTaskResult<VideoResults>(videoList); 
			
		} catch (IOException e) {
			result = new AsyncTaskResult<VideoResults>(null, e);
		}
		
		return result;
	}
}
