/*
 * Looks up one video by id on a background thread and reports the outcome on the UI thread through
 * the delegate's single-video callbacks. These are kept apart from the list callbacks so a single
 * lookup is not treated as a page of results.
 */
package com.pelnolia.hairstyles.ui.youtube;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnolia.hairstyles.services.AsyncTaskResult;
import com.pelnolia.hairstyles.services.youtube.VideoResults;
import com.pelnolia.hairstyles.services.youtube.YouTubeService;

import java.io.IOException;

public class YouTubeSingleVideoTask extends AsyncTask<Void, Void, AsyncTaskResult<VideoResults>>{

	private YouTubeService youTubeService;
	private YouTubeVideosTaskDelegate taskDelegate;
	private String videoId;
	
	public YouTubeSingleVideoTask(YouTubeVideosTaskDelegate taskDelegate, String videoId) { 
		youTubeService = new YouTubeService();

		this.taskDelegate = taskDelegate;
		this.videoId = videoId;
	}
	
	protected YouTubeService getYouTubeService() { return youTubeService; }
	protected YouTubeVideosTaskDelegate getTaskDelegate() { return taskDelegate; }
	
	@Override
	protected AsyncTaskResult<VideoResults> doInBackground(Void... params) {

		AsyncTaskResult<VideoResults> result;
		
		try {
			// The result is still a VideoResults wrapper even though only one id is requested.
			VideoResults videoList = getYouTubeService().queryForVideo(videoId);

			result = new AsyncTaskResult<VideoResults>(videoList); 
			
		} catch (IOException e) {
			// An IOException becomes a null result plus the exception, which onPostExecute routes
			// to the failure callback.
			result = new AsyncTaskResult<VideoResults>(null, e);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<VideoResults> result) {

		if(!result.hasError()) {
			getTaskDelegate().youTubeSingleVideoTaskComplete(result.getResult());
		} else {
			// The delegate is told of the failure before the error is logged.
			getTaskDelegate().youTubeSingleVideoTaskFailed(result.getException());
			Log.e("YouTubeSingleVideoTask", result.getErrorDescription(), result.getException());
		}
	}

}
