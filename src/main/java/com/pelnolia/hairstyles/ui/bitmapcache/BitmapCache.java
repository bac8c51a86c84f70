package com.pelnolia.hairstyles.ui.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.pelnolia.hairstyles.services.IOUtils;
import com.pelnolia.hairstyles.services.Md5;
import com.jakewharton.disklrucache.DiskLruCache;
import com.testflightapp.lib.TestFlight;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Two-level bitmap cache: an in-memory LRU measured in kilobytes in front of a disk LRU. Every
 * public method hashes the caller's key with getLegalKey, so both levels always see the same
 * hashed key.
 */
public class BitmapCache {
	
	private LruCache<String, Bitmap> memoryCache;
	private DiskLruCache diskCache;
	/**
	 * True until InitializeDiskCache has tried to open the disk cache.
	 */
	private boolean diskCacheStarting = true;
	/**
	 * One lock per hashed key. Writes to the same disk entry run one after another, while writes
	 * to different keys can proceed in parallel.
	 */
	private HashMap<String, ReentrantLock> diskCacheEditLocks = new HashMap<String, ReentrantLock>();
	private final Object diskCacheLock = new Object();
	
	/**
	 * Gets the size in kilobytes for the LRU cache (half of the memory class)
	 */
	private int getCacheSize(Context c) {
	    final ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
	    // getMemoryClass is in megabytes. For example, a 32 MB class gives 32768 KB, and half of
	    // that is 16384 KB of bitmaps.
	    int memoryClassKilobytes = am.getMemoryClass() * 1024;
	    
	    return memoryClassKilobytes / 2;
	}
	
	public BitmapCache(Context context) {
		// Both the maximum size and sizeOf are in kilobytes. Integer division rounds down, so a
		// bitmap under 1 KB counts as 0.
		memoryCache = new LruCache<String, Bitmap>(getCacheSize(context)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
						? bitmap.getByteCount() / 1024
						: bitmap.getRowBytes() * bitmap.getHeight() / 1024; 
			}
		};
		
    	// Initialize the disk cache on a background thread.
    	// Initialize on a different thread to keep the UI from blocking - file IO is slow.
    	new InitializeDiskCache().execute(getDiskCacheDir(context));
	}
	
	class InitializeDiskCache extends AsyncTask<File, Void, Void> {

		@Override
		protected Void doInBackground(File... params) {
			synchronized (diskCacheLock) {
				File cacheDir = params[0];
	            try {
	            	// TODO: check available space?
					diskCache = DiskLruCache.open(cacheDir, 1, 1, 10*1024*1024);
				} catch (IOException e) {
					Log.e(getClass().getName(), "Error while opening disk cache.", e);
				}
				diskCacheStarting = false;
				diskCacheLock.notifyAll();
				
				return null;
			}
		}
	}
	
	/**
	 * Waits until InitializeDiskCache has tried to open the disk cache.
	 * @return The disk cache, or null if it couldn't be opened
	 */
	private DiskLruCache waitForDiskCache() {
		synchronized (diskCacheLock) {
			try {
				while (diskCacheStarting) {
					diskCacheLock.wait();
				}
			} catch (InterruptedException e) {
				// A cancelled task goes on without the disk cache.
				Thread.currentThread().interrupt();
			}
			return diskCache;
		}
	}
	
	private String getLegalKey(String key) {
		return Md5.encode(key);
	}
	
	/**
	 * Adds a bitmap to all of the caches
	 * @param key The unique key for the bitmap
	 * @param bitmap
	 */
	public void addBitmapToCaches(String key, Bitmap bitmap) {
	    addBitmapToMemoryCache(key, bitmap);
	    addBitmapToDiskCache(key, bitmap);
	}
	
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Passes the raw key because getBitmapFromMemoryCache hashes it itself. An existing entry
		// is left as it is.
		if (getBitmapFromMemoryCache(key) == null) {
			memoryCache.put(getLegalKey(key), bitmap);
		}
	}
	
	private ReentrantLock getLockForDiskCacheEdit(String key) {
		synchronized (diskCacheEditLocks) {
			ReentrantLock lockObject = diskCacheEditLocks.get(key);
			if (lockObject == null) {
				lockObject = new ReentrantLock();
				diskCacheEditLocks.put(key, lockObject);
			}
			
			return lockObject;
		}
	}
	
	private void addBitmapToDiskCache(String key, Bitmap bitmap) {
		OutputStream outputStream = null;
		key = getLegalKey(key);
		// The lock is looked up after hashing, so the lock map uses the same keys as the disk
		// entries.
		ReentrantLock originalEditLock = getLockForDiskCacheEdit(key);
		originalEditLock.lock();
		try {
			// Without a disk cache the bitmap stays in memory only.
			if (waitForDiskCache() == null) {
				return;
			}
			DiskLruCache.Editor editor = diskCache.edit(key);
            outputStream = editor.newOutputStream(0); // TODO: investigate this further
            // PNG is lossless, and Android ignores the quality hint for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            
            editor.commit();
		} catch (IOException e) {
			Log.e(getClass().getName(), "Error while adding bitmap to disk cache.", e);
			TestFlight.log(getClass().getName() + ": Error while adding bitmap to disk cache.\n" + e.toString());
		} finally {
			IOUtils.close(outputStream);
			// Unlocking in finally keeps a failed write from leaving this key locked for later
			// writers.
			originalEditLock.unlock();
		}
	}
	
	public Bitmap getBitmapFromMemoryCache(String key) {
		return memoryCache.get(getLegalKey(key));
	}
	
	/**
	 * Retrieve an item from the disk cache
	 * @param key the key
	 * @return The bitmap, or null if the key isn't found
	 */
	public Bitmap getBitmapFromDiskCache(String key) {
		key = getLegalKey(key);
		Bitmap result = null;
		DiskLruCache.Snapshot snapshot = null;
		InputStream inputStream = null;
		
		try {
			if (waitForDiskCache() != null) {
				snapshot = diskCache.get(key);
			}
			if (snapshot != null) {
				inputStream = snapshot.getInputStream(0);
				result = BitmapFactory.decodeStream(inputStream);
				
				// So subsequent calls to the image cache won't have to go to disk. A corrupt
				// file decodes to null, and is read as not found.
				if (result != null) {
					memoryCache.put(key, result);
				}
			}
		} catch (IOException e) {
			Log.e(getClass().getName(), "Error while getting entry from disk cache.", e);
		} finally {
			IOUtils.close(inputStream);
		}
		
		return result;
	}

	// Creates a unique subdirectory of the designated app cache directory. Tries to use external
	// but if not mounted, falls back on internal storage.
	public static File getDiskCacheDir(Context context) {
	    // Check if media is mounted or storage is built-in, if so, try and use external cache dir
	    // otherwise use internal cache dir
	    String cachePath = null;
	    // External storage is used when it is mounted or built in. getExternalCacheDir can still
	    // return null, and then internal storage is used.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
	        File externalDir = context.getExternalCacheDir();
	        if (externalDir != null) {
	        	cachePath = externalDir.getPath();
	        }
	    }

	    if (cachePath == null) {
	    	cachePath = context.getCacheDir().getPath();
	    }

	    return new File(cachePath + File.separator + "CGHBitmapCache");
	}
}
