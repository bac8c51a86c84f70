/*
 * Builds the shared AppEdition and BitmapCache once, when the process starts, and hands out those
 * same objects through static getters.
 */
package com.pelnolia.hairstyles;

import android.app.Application;

import com.pelnolia.hairstyles.ui.bitmapcache.BitmapCache;

/**
 * Holds the app-wide singletons: the edition the user has bought and the bitmap cache.
 */
public class CGHApplication extends Application {

	/**
	 * Both fields are null until onCreate runs, so the getters must not be called earlier; each
	 * later call returns the same object.
	 */
	private static AppEdition appEdition;
	private static BitmapCache bitmapCache;

	@Override
	public void onCreate() {
		super.onCreate();

		// Every start is free until billing reports the premium purchase.
		appEdition = new AppEdition();
		bitmapCache = new BitmapCache(this);
	}

	public static AppEdition getAppEdition() { return appEdition; }

	public static BitmapCache getBitmapCache() { return bitmapCache; }
}
