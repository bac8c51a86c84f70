/*
 * Plain holder for one grid cell's cached image view, title view and position.
 */
package com.pelnolia.hairstyles.ui.youtube;

import android.widget.TextView;

import com.pelnolia.hairstyles.ui.bitmapcache.CachingImageView;

public class VideoListItemViewHolder {

	public CachingImageView imageView;
	public TextView titleTextView;
	public int position;
	
	public VideoListItemViewHolder() { }
}
