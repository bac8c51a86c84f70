/*
 * Callback that receives the channel's playlist records as a list once they have loaded.
 */
package com.pelnolia.hairstyles.ui.youtube;

import com.pelnolia.hairstyles.services.youtube.VideoPlaylistRecord;

import java.util.ArrayList;

/**
 * Receives the channel's playlists once they are loaded.
 */
public interface OnPlaylistsLoaded {

	void playlistsLoaded(ArrayList<VideoPlaylistRecord> playlistRecords);
}
