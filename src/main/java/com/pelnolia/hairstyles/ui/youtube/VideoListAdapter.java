/*
 * Runs one list query at a time and pages through its results. startQuery cancels any running page
 * task, clears the list and records whether the query is a search, a playlist or recent videos.
 * loadPage then picks the matching task, and the delegate callbacks append each page and store the
 * next-page token. getView asks for the next page when the last cell is drawn and no task is
 * running. A separate single-video task fills earlyAccessVideo and reports whether it exists.
 */
package com.pelnolia.hairstyles.ui.youtube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.youtube.VideoRecord;
import com.pelnolia.hairstyles.services.youtube.VideoResults;
import com.pelnolia.hairstyles.ui.bitmapcache.CachingImageView;

/**
 * The videos of one query (recent, search or playlist), loaded a page at a time: the next page
 * loads when the last cell is shown. Also fetches the early-access video.
 */
public class VideoListAdapter extends ArrayAdapter<VideoRecord> implements YouTubeVideosTaskDelegate {

	private LoadingIndicatorState loadingIndicatorState;
	private EarlyAccessState earlyAccessState;
	/**
	 * At most one of query and playlistId is set by startQuery's callers; loadPage tests query
	 * first.
	 */
	private String query;
	private String playlistId;
	/**
	 * Null while a page is loading and after the last page, which stops paging.
	 */
	private String nextPageToken;
	/**
	 * Non-null only while a page request runs; getView checks it so that only one page loads at a
	 * time.
	 */
	private YouTubeVideosTask videosTask;
	private YouTubeSingleVideoTask singleVideoTask;
	private VideoRecord earlyAccessVideo;

	public VideoListAdapter(LoadingIndicatorState loadingIndicatorState, EarlyAccessState earlyAccessState, Context context, int resource) {
		super(context, resource);
		this.loadingIndicatorState = loadingIndicatorState;
		this.earlyAccessState = earlyAccessState;
	}

	public void queryForRecentVideos() {
		startQuery(null, null);
	}

	public void queryForVideos(String query) {
		startQuery(query, null);
	}

	public void queryForVideosWithCategory(String playlistId) {
		startQuery(null, playlistId);
	}

	private void startQuery(String query, String playlistId) {
		if (videosTask != null) videosTask.cancel(true);
		clear();
		this.query = query;
		this.playlistId = playlistId;
		loadPage(null);
	}

	/**
	 * Starts the task of the current query for one page; a null token asks for the first.
	 */
	private void loadPage(String pageToken) {
		// Cleared first, so that getView cannot request the same token again while this page is
		// loading.
		nextPageToken = null;
		if (query != null) {
			videosTask = new YouTubeSearchTask(this, pageToken, query);
		} else if (playlistId != null) {
			videosTask = new YouTubeVideosInCategoryTask(this, pageToken, playlistId);
		} else {
			videosTask = new YouTubeVideosTask(this, pageToken);
		}
		loadingIndicatorState.setLoadingState(true);
		videosTask.execute();
	}

	public void cancelPendingRequests() {
		if (videosTask != null) videosTask.cancel(true);
		if (singleVideoTask != null) singleVideoTask.cancel(true);
		// Nulled so a later getView may start a fresh page; nextPageToken is left unchanged.
		videosTask = null;
		singleVideoTask = null;
	}

	public void fetchSingleVideo(String videoId) {
		singleVideoTask = new YouTubeSingleVideoTask(this, videoId);
		singleVideoTask.execute();
	}

	public VideoRecord getEarlyAccessVideo() { return earlyAccessVideo; }

	public void setEarlyAccessVideo(VideoRecord earlyAccessVideo) { this.earlyAccessVideo = earlyAccessVideo; }

	@Override
	public void youTubeVideosTaskComplete(VideoResults videoList) {
		// Clearing the task re-enables paging, and the token is stored before addAll, so the
		// redraw that addAll triggers already sees it.
		videosTask = null;
		nextPageToken = videoList.getNextPageToken();
		addAll(videoList.getVideos());
		loadingIndicatorState.setLoadingState(false);
	}

	@Override
	public void youTubeVideosTaskFailed(Exception exception) {
		// The token stays null, so after a failed page, paging stops until a new query starts.
		videosTask = null;
		loadingIndicatorState.setLoadingState(false);
	}

	@Override
	public void youTubeSingleVideoTaskComplete(VideoResults videoResult) {
		singleVideoTask = null;
		// The first result becomes the early-access video; an empty result, as for an unknown id,
		// sets it to null.
		earlyAccessVideo = videoResult.getVideos().isEmpty() ? null : videoResult.getVideos().get(0);
		earlyAccessState.setEarlyAccessState(earlyAccessVideo != null);
	}

	@Override
	public void youTubeSingleVideoTaskFailed(Exception exception) {
		singleVideoTask = null;
		// A failed fetch reports no early access, but earlyAccessVideo keeps any value it already
		// had.
		earlyAccessState.setEarlyAccessState(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListItemViewHolder holder;
		// Recycled rows reuse the holder stored in their tag, which avoids calling findViewById on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_list_item, parent, false);
			holder = new VideoListItemViewHolder();
			holder.imageView = (CachingImageView)convertView.findViewById(R.id.videoThumbnailImageView);
			holder.titleTextView = (TextView)convertView.findViewById(R.id.videoTitleTextView);
			convertView.setTag(holder);
		} else {
			holder = (VideoListItemViewHolder)convertView.getTag();
		}

		VideoRecord videoRecord = getItem(position);
		holder.position = position;
		holder.imageView.loadImage(videoRecord.getThumbnailUrl());
		holder.titleTextView.setText(videoRecord.getTitle());

		// The last cell asks for the next page of the same query, once.
		if (position == getCount() - 1 && nextPageToken != null && videosTask == null) {
			// For example, with 50 rows loaded, drawing row 49 while a token is present starts
			// page two, and its rows append after row 49.
			loadPage(nextPageToken);
		}
		return convertView;
	}
}
