/*
 * Fetches JSON over HTTP from two sources and turns it into model objects. Each public query
 * builds a ServiceTask subclass whose parse maps one JSON object to its result. The base task
 * downloads the whole body on a background thread and hands either the parsed value or the
 * exception to the ServiceCallback on the main thread. Queries share no state, so several may run
 * at once and finish in any order.
 */
package com.pelnolia.hairstyles.services.community;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pelnolia.hairstyles.services.AsyncTaskResult;
import com.pelnolia.hairstyles.services.IOUtils;
import com.pelnolia.hairstyles.services.ServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the app's community backend (featured member, early access) and Instagram's API v1
 * (popular and tagged photos). Every call runs off the main thread and reports back on it.
 */
public class CommunityService {

	private static final String InstagramClientId = "YOUR_INSTAGRAM_CLIENT_ID";

	/**
	 * Root URLs, each ending in '/'. System properties point them elsewhere.
	 */
	private static final String CommunityRootUrl = System.getProperty("cgh.community.rootUrl", "http://YOUR_COMMUNITY_BACKEND/");
	private static final String InstagramRootUrl = System.getProperty("cgh.instagram.rootUrl", "https://api.instagram.com/v1/");

	/**
	 * The context is accepted but not kept; every query is self-contained.
	 */
	public CommunityService(Context context) { }

	public void queryForFeaturedCommunityMember(ServiceCallback<CommunityMember> callback) {
		new ServiceTask<CommunityMember>(CommunityRootUrl + "featuredMember", callback) {
			@Override
			protected CommunityMember parse(JSONObject json) throws JSONException {
				// A missing field becomes empty text, except twitter, whose null default lets
				// callers tell "no handle" from an empty one.
				return new CommunityMember(json.optString("name"), json.optString("bio"), json.optString("twitter", null),
						json.optString("instagram"), json.optString("profileImageUrl"));
			}
		}.execute();
	}

	/**
	 * Reports null when no early-access video is set.
	 */
	public void queryForEarlyAccess(ServiceCallback<EarlyAccess> callback) {
		new ServiceTask<EarlyAccess>(CommunityRootUrl + "earlyAccess", callback) {
			@Override
			protected EarlyAccess parse(JSONObject json) throws JSONException {
				// isNull is true both for a missing key and for JSON null, so either case reports
				// a null result with a null exception.
				return json.isNull("videoId") ? null : new EarlyAccess(json.getString("videoId"));
			}
		}.execute();
	}

	public void queryForPopularImages(ServiceCallback<ArrayList<CommunityImage>> callback) {
		new ImagesTask(InstagramRootUrl + "media/popular?client_id=" + InstagramClientId, callback).execute();
	}

	public void queryForTaggedImages(String tag, ServiceCallback<ArrayList<CommunityImage>> callback) {
		// Uri.encode percent-escapes the tag so spaces or slashes cannot break the path; for
		// example "long hair" becomes "long%20hair".
		new ImagesTask(InstagramRootUrl + "tags/" + Uri.encode(tag) + "/media/recent?client_id=" + InstagramClientId, callback).execute();
	}

	/**
	 * Reads Instagram's media list: the low resolution image of each photo and its web page.
	 */
	private static class ImagesTask extends ServiceTask<ArrayList<CommunityImage>> {

		ImagesTask(String url, ServiceCallback<ArrayList<CommunityImage>> callback) {
			super(url, callback);
		}

		@Override
		protected ArrayList<CommunityImage> parse(JSONObject json) throws JSONException {
			ArrayList<CommunityImage> images = new ArrayList<CommunityImage>();
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject media = data.getJSONObject(i);
				// If any photo lacks images.low_resolution.url, getJSONObject or getString throws,
				// and the whole list fails instead of skipping that photo.
				String imageUrl = media.getJSONObject("images").getJSONObject("low_resolution").getString("url");
				// A missing or JSON-null link becomes null, which CommunityImage reports as a
				// photo with no page.
				images.add(new CommunityImage(imageUrl, media.isNull("link") ? null : media.getString("link")));
			}
			return images;
		}
	}

	/**
	 * Fetches one JSON document and parses it off the main thread; any failure reaches the
	 * callback as its exception.
	 */
	private static abstract class ServiceTask<T> extends AsyncTask<Void, Void, AsyncTaskResult<T>> {

		private String url;
		private ServiceCallback<T> callback;

		ServiceTask(String url, ServiceCallback<T> callback) {
			this.url = url;
			this.callback = callback;
		}

		protected abstract T parse(JSONObject json) throws JSONException;

		@Override
		protected AsyncTaskResult<T> doInBackground(Void... params) {
			InputStream inputStream = null;
			try {
				// openStream blocks on the network, which is why this runs in doInBackground and
				// not on the main thread.
				inputStream = new URL(url).openStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads in 4096-byte chunks until read returns -1 at end of stream. The whole body
				// is gathered before decoding, so a multi-byte UTF-8 character split across two
				// reads still decodes correctly.
				for (int read; (read = inputStream.read(buffer)) != -1; ) {
					body.write(buffer, 0, read);
				}
				return new AsyncTaskResult<T>(parse(new JSONObject(body.toString("UTF-8"))));
			} catch (Exception e) {
				return new AsyncTaskResult<T>(null, e);
			} finally {
				// Runs on both paths; inputStream is still null if the URL could not be opened,
				// which close ignores.
				IOUtils.close(inputStream);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<T> result) {
			// Runs on the main thread, so callbacks may touch views. Normally exactly one argument
			// is non-null, but both are null when parse returns null, as for no early access.
			callback.onCompleted(result.getResult(), result.getException());
		}
	}
}
