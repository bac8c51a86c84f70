package com.pelnolia.hairstyles;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * What the tests share: waiting for background work, the options menu as the window builds it,
 * and the stand-in server's early-access setting.
 */
public class AppTestSupport {

	/**
	 * Runs the main looper until the condition holds, for ten seconds at the most.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			Thread.sleep(20);
		}
	}

	public static Menu optionsMenu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	public static void select(Activity activity, MenuItem item) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	/**
	 * Names the community backend's early-access video, or none with null.
	 */
	public static void setEarlyAccessVideo(String videoId) throws Exception {
		URL url = new URL(System.getProperty("cgh.community.rootUrl") + "earlyAccess");
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		OutputStream body = connection.getOutputStream();
		body.write((videoId == null ? "{\"videoId\": null}" : "{\"videoId\": \"" + videoId + "\"}").getBytes("UTF-8"));
		body.close();
		connection.getResponseCode();
		connection.disconnect();
	}
}
