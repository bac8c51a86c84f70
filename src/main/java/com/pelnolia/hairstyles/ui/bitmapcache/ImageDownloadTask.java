/*
 * Loads the bitmap for one URI off the UI thread for a CachingImageView: it asks the shared bitmap
 * cache's disk layer first, then downloads the URI and stores a decoded result in the memory and
 * disk caches. The view is held only weakly, so if it has been collected the work is skipped.
 * onPostExecute sets the bitmap only if the task wasn't cancelled, the result has no error and the
 * view still wants the same URI; errors are logged instead.
 */
package com.pelnolia.hairstyles.ui.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnolia.hairstyles.CGHApplication;
import com.pelnolia.hairstyles.services.AsyncTaskResult;
import com.pelnolia.hairstyles.services.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask extends AsyncTask<Void, Long, AsyncTaskResult<Bitmap>> {

	private String imageUri;
	private WeakReference<CachingImageView> cachingImageViewWeakReference;
	
	public ImageDownloadTask(String imageUri, CachingImageView cachingImageView) {
		this.imageUri = imageUri;
		this.cachingImageViewWeakReference = new WeakReference<CachingImageView>(cachingImageView);
	}
	
	@Override
	protected AsyncTaskResult<Bitmap> doInBackground(Void... params) {
		AsyncTaskResult<Bitmap> result = null;
		// If the view is already gone, nothing is fetched and result stays null, which
		// onPostExecute ignores.
		if (cachingImageViewWeakReference.get() != null) {
			Bitmap bitmap = null;
			InputStream inputStream = null;
			
			// Try to get the image from the disk cache
			bitmap = CGHApplication.getBitmapCache().getBitmapFromDiskCache(imageUri);
			
			try {
				if (bitmap == null) {
					URL url = new URL(imageUri);
					URLConnection connection = url.openConnection();
					connection.setUseCaches(true);
					inputStream = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(inputStream);

					// Add it to the caches, unless the download didn't decode
					if (bitmap != null) {
						CGHApplication.getBitmapCache().addBitmapToCaches(imageUri, bitmap);
					}
				}
				// A download that fails to decode still yields a result with no error, so the view
				// is set to a null image, which loadImage had already cleared.
				result = new AsyncTaskResult<Bitmap>(bitmap);
			} catch (MalformedURLException e) {
				result = new AsyncTaskResult<Bitmap>(null, e);
			} catch (IOException e) {
				result = new AsyncTaskResult<Bitmap>(null, e);
			} finally {
				IOUtils.close(inputStream);
			}
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<Bitmap> result) {
		if (!isCancelled() && result != null) {
			if (!result.hasError()) {
				CachingImageView cachingImageView = cachingImageViewWeakReference.get();
				// Drops results for a view whose loadImage has since been called with another URI,
				// so a late download can't overwrite the newer image.
				if (cachingImageView != null && imageUri.equals(cachingImageView.getImageUri())) {
					cachingImageView.setImageBitmap(result.getResult());
				}
			}
			else {
				Log.e(getClass().getName(), result.getErrorDescription(), result.getException());
			}
		}
	}
}
