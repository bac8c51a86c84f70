/*
 * Wraps the YouTube client library so the rest of the app gets plain VideoRecord and
 * VideoPlaylistRecord lists. Each query builds a list request for the snippet part, adds the API
 * key, runs it synchronously on the caller's thread, and maps the items, always taking the high
 * thumbnail. Search and playlist-item results page through tokens, which callers pass back to get
 * the following page.
 */
package com.pelnolia.hairstyles.services.youtube;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the channel's videos and playlists through the YouTube Data API v3. Calls block, so the
 * tasks run them off the main thread.
 */
public class YouTubeService {

	private static final String ApiKey = "YOUR_YOUTUBE_API_KEY";
	private static final String ChannelId = "YOUR_YOUTUBE_CHANNEL_ID";
	/**
	 * Page size used by query searches, the playlist list and playlist items; the recent-videos
	 * query passes its own size.
	 */
	public static final long PageSize = 50L;
	/**
	 * The only part requested, so responses carry snippet data such as title, description and
	 * thumbnails.
	 */
	private static final List<String> Snippet = Arrays.asList("snippet");

	/**
	 * Built once per service, and every query reuses this client.
	 */
	private YouTube youTube;

	public YouTubeService() {
		// The API's root URL is a setting, so that another server can answer for it.
		youTube = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
				.setApplicationName("CGH")
				.setRootUrl(System.getProperty("cgh.youtube.rootUrl", YouTube.DEFAULT_ROOT_URL))
				.build();
	}

	/**
	 * @return the channel's videos, newest first.
	 */
	public VideoResults queryForVideos(long maxResults, String pageToken) throws IOException {
		// A null query leaves q unset, so the search lists all of the channel's videos by date.
		return search(null, maxResults, pageToken);
	}

	/**
	 * @return the channel's videos that match the query.
	 */
	public VideoResults queryForVideos(String query, String pageToken) throws IOException {
		return search(query, PageSize, pageToken);
	}

	private VideoResults search(String query, long maxResults, String pageToken) throws IOException {
		// Limited to this channel and to videos only, newest first; a null page token asks for the
		// first page.
		SearchListResponse response = youTube.search().list(Snippet).setKey(ApiKey)
				.setChannelId(ChannelId).setType(Arrays.asList("video")).setOrder("date")
				.setQ(query).setMaxResults(maxResults).setPageToken(pageToken).execute();

		ArrayList<VideoRecord> videos = new ArrayList<VideoRecord>();
		// Search results keep the video id under getId().getVideoId(), unlike playlist items,
		// which keep it in the snippet.
		for (SearchResult result : response.getItems()) {
			videos.add(new VideoRecord(result.getId().getVideoId(), result.getSnippet().getTitle(),
					thumbnailUrl(result.getSnippet().getThumbnails()), result.getSnippet().getDescription()));
		}
		return new VideoResults(videos, response.getNextPageToken());
	}

	public ArrayList<VideoPlaylistRecord> queryForPlaylists() throws IOException {
		// No page token is sent, so a single request returns at most PageSize (50) playlists.
		PlaylistListResponse response = youTube.playlists().list(Snippet).setKey(ApiKey)
				.setChannelId(ChannelId).setMaxResults(PageSize).execute();

		ArrayList<VideoPlaylistRecord> playlists = new ArrayList<VideoPlaylistRecord>();
		for (Playlist playlist : response.getItems()) {
			playlists.add(new VideoPlaylistRecord(playlist.getId(), playlist.getSnippet().getTitle()));
		}
		return playlists;
	}

	public VideoResults queryForVideosInPlaylist(String playlistId, String pageToken) throws IOException {
		PlaylistItemListResponse response = youTube.playlistItems().list(Snippet).setKey(ApiKey)
				.setPlaylistId(playlistId).setMaxResults(PageSize).setPageToken(pageToken).execute();

		ArrayList<VideoRecord> videos = new ArrayList<VideoRecord>();
		for (PlaylistItem item : response.getItems()) {
			// A playlist item's own id is not the video's id, so the video id is taken from the
			// snippet's resourceId.
			videos.add(new VideoRecord(item.getSnippet().getResourceId().getVideoId(), item.getSnippet().getTitle(),
					thumbnailUrl(item.getSnippet().getThumbnails()), item.getSnippet().getDescription()));
		}
		return new VideoResults(videos, response.getNextPageToken());
	}

	/**
	 * @return the one video, or no videos when the id is unknown.
	 */
	public VideoResults queryForVideo(String videoId) throws IOException {
		VideoListResponse response = youTube.videos().list(Snippet).setKey(ApiKey)
				.setId(Arrays.asList(videoId)).execute();

		ArrayList<VideoRecord> videos = new ArrayList<VideoRecord>();
		for (Video video : response.getItems()) {
			videos.add(new VideoRecord(video.getId(), video.getSnippet().getTitle(),
					thumbnailUrl(video.getSnippet().getThumbnails()), video.getSnippet().getDescription()));
		}
		// This request is not paged, so the token is always null and the result counts as the last
		// page.
		return new VideoResults(videos, null);
	}

	/**
	 * Always picks the high entry of the thumbnail set.
	 */
	private static String thumbnailUrl(ThumbnailDetails thumbnails) {
		return thumbnails.getHigh().getUrl();
	}
}
