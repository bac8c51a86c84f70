/*
 * Feeds a grid with community photos, one cropped image cell of fixed height per photo. The
 * adapter is its own query callback: a subclass starts a query in its constructor, and onCompleted
 * appends the photos and hides the loading indicator.
 */
package com.pelnolia.hairstyles.ui.instagram;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelnolia.hairstyles.services.ServiceCallback;
import com.pelnolia.hairstyles.services.community.CommunityImage;
import com.pelnolia.hairstyles.ui.bitmapcache.CachingImageView;
import com.pelnolia.hairstyles.ui.youtube.LoadingIndicatorState;

import java.util.ArrayList;

/**
 * Grid adapter of community photos, each cell a CachingImageView. Subclasses start their query when
 * built, with this adapter as its callback.
 */
public abstract class CommunityImagesListAdapter extends ArrayAdapter<CommunityImage> implements ServiceCallback<ArrayList<CommunityImage>> {

	private LoadingIndicatorState loadingIndicatorState;

	protected CommunityImagesListAdapter(Context context, LoadingIndicatorState loadingIndicatorState) {
		super(context, 0);
		this.loadingIndicatorState = loadingIndicatorState;
	}

	/**
	 * Called on the main thread once the query ends; a failed query leaves the grid empty.
	 */
	@Override
	public void onCompleted(ArrayList<CommunityImage> images, Exception exception) {
		if (images != null) {
			// addAll also notifies the grid that the data changed.
			addAll(images);
		} else {
			// With no photos the grid is still notified, so it redraws in its empty state.
			notifyDataSetChanged();
		}
		loadingIndicatorState.setLoadingState(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are always CachingImageViews made below, so the cast holds.
		CachingImageView imageView = (CachingImageView)convertView;
		if (imageView == null) {
			imageView = new CachingImageView(getContext());
			// 100 density-independent pixels converted to physical pixels, for example 200 on a
			// screen with density 2.0.
			int size = (int)(100 * getContext().getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.loadImage(getItem(position).getImageUrl());
		return imageView;
	}
}
