/*
 * Stand-in for the YouTube player fragment: plays nothing. Once its view exists it reports
 * success with a player that shows the id of the video cued in it; a tap on it toggles
 * fullscreen, shown as the view's activated state.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private YouTubePlayer.OnInitializedListener listener;
	private TextView playerView;
	private boolean wasRestored;

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		this.listener = listener;
		reportInitialized();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		playerView = new TextView(getActivity());
		playerView.setGravity(Gravity.CENTER);
		playerView.setMinHeight((int)(180 * getResources().getDisplayMetrics().density));
		playerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.setActivated(!view.isActivated());
			}
		});
		wasRestored = savedInstanceState != null;
		return playerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reportInitialized();
	}

	private void reportInitialized() {
		if (listener != null && playerView != null) {
			listener.onInitializationSuccess(this, new Player(), wasRestored);
			listener = null;
		}
	}

	private class Player implements YouTubePlayer {

		private int fullscreenControlFlags = FULLSCREEN_FLAG_CONTROL_ORIENTATION;

		@Override
		public void setFullscreen(boolean fullscreen) { playerView.setActivated(fullscreen); }

		@Override
		public int getFullscreenControlFlags() { return fullscreenControlFlags; }

		@Override
		public void setFullscreenControlFlags(int flags) { fullscreenControlFlags = flags; }

		/**
		 * Only shows the id; the real player loads the video's thumbnail and readies playback.
		 */
		@Override
		public void cueVideo(String videoId) { playerView.setText(videoId); }
	}
}
