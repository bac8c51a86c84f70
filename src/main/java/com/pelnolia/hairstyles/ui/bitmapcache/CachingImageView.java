package com.pelnolia.hairstyles.ui.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnolia.hairstyles.CGHApplication;

import java.lang.ref.WeakReference;

/**
 * When loadImage is called on this, the image will be loaded into an ImageView.
 * This image will first by searched for in the cache. If not found, the image will
 * be downloaded via HTTP. The image will be stored into the cache for future uses.
 *
 * TODO: add API to configure failure images
 */
public class CachingImageView extends ImageView {
	
	private WeakReference<ImageDownloadTask> imageDownloadTaskReference;
	private String imageUri;

	public CachingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CachingImageView(Context context) {
		super(context);
	}

	public CachingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public String getImageUri() { return imageUri; }
	
	public void loadImage(String imageUri) {
		// Loading the URI the view already shows does nothing, so rebinding does not restart a
		// download.
		if (this.imageUri == null || !this.imageUri.equals(imageUri)) {
			this.imageUri = imageUri;
			
			if (imageDownloadTaskReference != null) {
				ImageDownloadTask task = imageDownloadTaskReference.get();
				if (task != null) {
					// Cancelling the earlier download stops it from setting its image after the
					// URI has changed.
					task.cancel(true);
				}
			}
			
			Bitmap cachedBitmap = CGHApplication.getBitmapCache().getBitmapFromMemoryCache(imageUri);
			if (cachedBitmap != null) {
				setImageBitmap(cachedBitmap);
			}
			else {
				// Clears the previous picture so a reused view shows nothing while the new image
				// loads.
				setImageBitmap(null);
				
				// No need to clean up task reference - if the task is no longer holding onto CachingImageView, it will be garbage collected.
				ImageDownloadTask downloadTask = new ImageDownloadTask(imageUri, this);
				// Held weakly so the view does not keep a finished task alive.
				imageDownloadTaskReference = new WeakReference<ImageDownloadTask>(downloadTask);
				downloadTask.execute();
			}
		}
	}
}
