/*
 * Stand-in for the YouTube player API: only the members the app calls (see
 * YouTubePlayerSupportFragment).
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;

	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

	void setFullscreen(boolean fullscreen);

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int flags);

	void cueVideo(String videoId);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
