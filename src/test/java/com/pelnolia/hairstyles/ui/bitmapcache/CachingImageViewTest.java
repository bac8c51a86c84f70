package com.pelnolia.hairstyles.ui.bitmapcache;

import static com.pelnolia.hairstyles.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.pelnolia.hairstyles.CGHApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CachingImageViewTest {

	@Rule public TemporaryFolder folder = new TemporaryFolder();

	private final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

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

	/**
	 * The application, with its cache directories in the given folder.
	 */
	private static Context cachingIn(final File cacheDir) {
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override public File getCacheDir() { return cacheDir; }
			@Override public File getExternalCacheDir() { return cacheDir; }
		};
	}

	@Test
	public void aBitmapAddedBeforeTheDiskCacheIsOpenIsStoredOnDisk() throws Exception {
		// Keeps AsyncTask's queue busy, so the new cache's disk cache is not open yet.
		new AsyncTask<Void, Void, Void>() {
			@Override protected Void doInBackground(Void... params) {
				try { Thread.sleep(300); } catch (InterruptedException e) { }
				return null;
			}
		}.execute();
		BitmapCache cache = new BitmapCache(cachingIn(folder.newFolder()));

		cache.addBitmapToCaches("early", bitmap);

		assertNotNull(cache.getBitmapFromDiskCache("early"));
	}

	@Test
	public void aCorruptEntryOrAnUnopenableDiskCacheGivesNoBitmap() throws Exception {
		// As on a device, data that isn't an image decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File cacheDir = folder.newFolder();
		BitmapCache cache = new BitmapCache(cachingIn(cacheDir));
		cache.addBitmapToCaches("corrupt", bitmap);
		for (File entry : new File(cacheDir, "CGHBitmapCache").listFiles()) {
			if (entry.getName().endsWith(".0")) {
				FileOutputStream out = new FileOutputStream(entry);
				out.write("not an image".getBytes("UTF-8"));
				out.close();
			}
		}
		assertNull(cache.getBitmapFromDiskCache("corrupt"));

		// A file where the cache's folder should be keeps the disk cache from opening.
		File blockedDir = folder.newFolder();
		new File(blockedDir, "CGHBitmapCache").createNewFile();
		BitmapCache memoryOnly = new BitmapCache(cachingIn(blockedDir));
		memoryOnly.addBitmapToCaches("unopenable", bitmap);
		assertNotNull(memoryOnly.getBitmapFromMemoryCache("unopenable"));
		assertNull(memoryOnly.getBitmapFromDiskCache("unopenable"));
	}
}
