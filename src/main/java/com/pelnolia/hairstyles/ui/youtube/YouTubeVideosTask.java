/*
 * Base paged video loader. It fetches one page of VideoResults in the background, and
 * onPostExecute hands the outcome to the delegate's list callbacks on the UI thread. Subclasses
 * swap in a different query by overriding doInBackground and reuse the stored service, delegate
 * and page token through the protected getters.
 */
package com.pelnolia.hairstyles.ui.youtube;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnolia.hairstyles.services.AsyncTaskResult;
import com.pelnolia.hairstyles.services.youtube.VideoResults;
import com.pelnolia.hairstyles.services.youtube.YouTubeService;

import java.io.IOException;

public class YouTubeVideosTask extends AsyncTask<Void, Void, AsyncTaskResult<VideoResults>>{

	private YouTubeService youTubeService;
	private YouTubeVideosTaskDelegate taskDelegate;
	private String nextPageToken;
	
	/**
	 * Each task creates its own YouTubeService, and the page token is fixed for the task's
	 * lifetime.
	 */
	public YouTubeVideosTask(YouTubeVideosTaskDelegate taskDelegate, String nextPageToken) { 
		youTubeService = new YouTubeService();

		this.taskDelegate = taskDelegate;
		this.nextPageToken = nextPageToken;
	}
	
	protected YouTubeService getYouTubeService() { return youTubeService; }
	protected YouTubeVideosTaskDelegate getTaskDelegate() { return taskDelegate; }
	protected String getNextPageToken() { return nextPageToken; }
	
	@Override
	protected AsyncTaskResult<VideoResults> doInBackground(Void... params) {

		AsyncTaskResult<VideoResults> result;
		
		try {
			// The same page size is sent with every page request.
			VideoResults videoList = getYouTubeService().queryForVideos(YouTubeService.PageSize, this.nextPageToken);

			result = new AsyncTaskResult<VideoResults>(videoList); 
			
		} catch (IOException e) {
			// An IOException becomes a null result plus the exception instead of propagating out
			// of the background thread.
			result = new AsyncTaskResult<VideoResults>(null, e);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<VideoResults> result) {

		// Success and failure go to separate delegate methods; failures are also logged with their
		// description.
		if(!result.hasError()) {
			getTaskDelegate().youTubeVideosTaskComplete(result.getResult());
		} else {
			getTaskDelegate().youTubeVideosTaskFailed(result.getException());
			Log.e("YouTubeVideosTask", result.getErrorDescription(), result.getException());
		}
	}

}
