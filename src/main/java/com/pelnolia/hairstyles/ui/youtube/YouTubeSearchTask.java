/*
 * Runs a text search as a YouTubeVideosTask: only the background step is overridden, passing the
 * query and the inherited page token, and the parent delivers the outcome to the delegate.
 */
package com.pelnolia.hairstyles.ui.youtube;

import com.pelnolia.hairstyles.services.AsyncTaskResult;
import com.pelnolia.hairstyles.services.youtube.VideoResults;

import java.io.IOException;

public class YouTubeSearchTask extends YouTubeVideosTask {
	private String query;
	
	public YouTubeSearchTask(VideoListAdapter videoListAdapter, String nextPageToken, String query) { 
		super(videoListAdapter, nextPageToken);
		
		this.query = query;
	}
	
	@Override
	protected AsyncTaskResult<VideoResults> doInBackground(Void... params) {

		AsyncTaskResult<VideoResults> result;

		try {
			// The page token selects which page of the query's results is fetched.
			VideoResults videoResults = getYouTubeService().queryForVideos(query, getNextPageToken());

			result = new AsyncTaskResult<VideoResults>(videoResults); 
			
		} catch (IOException e) {
			result = new AsyncTaskResult<VideoResults>(null, e);
		}
		
		return result;
	}	
}
