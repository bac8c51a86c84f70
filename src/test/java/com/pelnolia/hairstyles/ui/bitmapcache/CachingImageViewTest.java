package com.pelnolia.hairstyles.ui.bitmapcache;

import static com.pelnolia.hairstyles.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.pelnolia.hairstyles.CGHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CachingImageViewTest {

	private static Bitmap bitmapOf(CachingImageView view) {
		return ((BitmapDrawable)view.getDrawable()).getBitmap();
	}

	@Test
	public void anImageDownloadedOnceComesFromTheCachesAfterwards() throws Exception {
		String imageUri = System.getProperty("cgh.instagram.rootUrl").replace("/instagram/v1/", "/images/green.png?cachingImageViewTest");
		assertNull(CGHApplication.getBitmapCache().getBitmapFromMemoryCache(imageUri));
		final CachingImageView downloaded = new CachingImageView(RuntimeEnvironment.getApplication());

		downloaded.loadImage(imageUri);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return bitmapOf(downloaded) != null; }
		});

		assertNotNull(CGHApplication.getBitmapCache().getBitmapFromDiskCache(imageUri));
		CachingImageView cached = new CachingImageView(RuntimeEnvironment.getApplication());
		cached.loadImage(imageUri);
		assertNotNull(bitmapOf(cached));
	}
}
