/*
 * Starts the popular-photos query as soon as it is built; the photos arrive later through the
 * inherited onCompleted.
 */
package com.pelnolia.hairstyles.ui.instagram;

import android.content.Context;

import com.pelnolia.hairstyles.services.community.CommunityService;
import com.pelnolia.hairstyles.ui.youtube.LoadingIndicatorState;

/**
 * The popular community photos, shown on the Community tab.
 */
public class PopularCommunityImagesListAdapter extends CommunityImagesListAdapter {

	public PopularCommunityImagesListAdapter(Context context, LoadingIndicatorState loadingIndicatorState) {
		super(context, loadingIndicatorState);
		new CommunityService(context).queryForPopularImages(this);
	}
}
