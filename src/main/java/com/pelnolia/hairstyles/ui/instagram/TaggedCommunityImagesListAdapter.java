/*
 * Starts a query for photos carrying one tag. A null or empty tag sends no request and ends with
 * an empty grid instead.
 */
package com.pelnolia.hairstyles.ui.instagram;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnolia.hairstyles.services.community.CommunityService;
import com.pelnolia.hairstyles.ui.youtube.LoadingIndicatorState;

/**
 * The community photos tagged with one video's community tag.
 */
public class TaggedCommunityImagesListAdapter extends CommunityImagesListAdapter {

	public TaggedCommunityImagesListAdapter(Context context, String tag, LoadingIndicatorState loadingIndicatorState) {
		super(context, loadingIndicatorState);
		if (tag != null && tag.length() > 0) {
			new CommunityService(context).queryForTaggedImages(tag, this);
		} else {
			// No tag, no photos: ends on a later turn, as a query would, once the caller holds
			// this adapter.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Both arguments are null, meaning no photos and no error, so the grid redraws
					// empty and the indicator hides.
					onCompleted(null, null);
				}
			});
		}
	}
}
