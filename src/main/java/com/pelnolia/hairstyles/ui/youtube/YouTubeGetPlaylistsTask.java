/*
 * Fetches playlist records from YouTubeService on a background thread and delivers them to an
 * OnPlaylistsLoaded callback on the UI thread. An IOException is wrapped into the result and only
 * logged, so the callback runs only on success.
 */
package com.pelnolia.hairstyles.ui.youtube;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnolia.hairstyles.services.AsyncTaskResult;
import com.pelnolia.hairstyles.services.youtube.VideoPlaylistRecord;
import com.pelnolia.hairstyles.services.youtube.YouTubeService;

import java.io.IOException;
import java.util.ArrayList;

public class YouTubeGetPlaylistsTask extends AsyncTask<Void, Void, AsyncTaskResult<ArrayList<VideoPlaylistRecord>>>{

	private YouTubeService youTubeService;
	private OnPlaylistsLoaded onPlaylistsLoaded;
	
	public YouTubeGetPlaylistsTask(OnPlaylistsLoaded onPlaylistsLoaded) { 
		youTubeService = new YouTubeService();
		this.onPlaylistsLoaded = onPlaylistsLoaded;
	}
	
	@Override
	protected AsyncTaskResult<ArrayList<VideoPlaylistRecord>> doInBackground(Void... params) {

		AsyncTaskResult<ArrayList<VideoPlaylistRecord>> result;
		
		try {
			// The network call runs here, off the UI thread.
			ArrayList<VideoPlaylistRecord> videoList = youTubeService.queryForPlaylists();

			result = new AsyncTaskResult<ArrayList<VideoPlaylistRecord>>(videoList); 
			
		} catch (IOException e) {
			// Failure is carried as a null result plus the exception instead of being thrown
			// across threads.
			result = new AsyncTaskResult<ArrayList<VideoPlaylistRecord>>(null, e);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<ArrayList<VideoPlaylistRecord>> result) {

		// AsyncTask skips this step for a cancelled task, so a cancelled load never fills the
		// submenu.
		if(!result.hasError()) {
			onPlaylistsLoaded.playlistsLoaded(result.getResult());
		} else {
			Log.e("YouTubeGetPlaylistsTask", result.getErrorDescription(), result.getException());
		}
	}

}
