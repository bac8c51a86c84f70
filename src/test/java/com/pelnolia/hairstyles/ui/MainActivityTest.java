package com.pelnolia.hairstyles.ui;

import static com.pelnolia.hairstyles.AppTestSupport.optionsMenu;
import static com.pelnolia.hairstyles.AppTestSupport.select;
import static com.pelnolia.hairstyles.AppTestSupport.setEarlyAccessVideo;
import static com.pelnolia.hairstyles.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.widget.SearchView;
import com.android.vending.billing.util.IabHelper;
import com.pelnolia.hairstyles.CGHApplication;
import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.youtube.VideoRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void unpay() {
		IabHelper.setPaidForTest(false);
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private GridView grid() {
		return (GridView)activity.findViewById(R.id.videoListGridView);
	}

	private void waitForVideos(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return grid().getAdapter().getCount() == count; }
		});
	}

	private VideoRecord video(int position) {
		return (VideoRecord)grid().getAdapter().getItem(position);
	}

	private MenuItem category(Menu menu, String title) throws Exception {
		final Menu categories = menu.findItem(R.id.video_list_categories).getSubMenu();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return categories.size() == 2; }
		});
		for (int i = 0; i < categories.size(); i++) {
			if (categories.getItem(i).getTitle().equals(title)) return categories.getItem(i);
		}
		throw new AssertionError("no category " + title);
	}

	@Test
	public void startsFreeWithVideosAndCommunityTabs() {
		start();

		ActionBar actionBar = activity.getSupportActionBar();
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Videos", actionBar.getTabAt(0).getText());
		assertEquals("Community", actionBar.getTabAt(1).getText());
		assertFalse(CGHApplication.getAppEdition().isPremium());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.freeVersionOverlay).getVisibility());
	}

	@Test
	public void recentVideosFillTheGridNewestFirstPageAfterPage() throws Exception {
		start();

		// The stand-in server pages four at a time: the last cell brings the other two.
		waitForVideos(6);
		assertEquals("vid006", video(0).getVideoId());
		assertEquals("Top knot", ((TextView)grid().getChildAt(0).findViewById(R.id.videoTitleTextView)).getText());
		assertEquals("vid001", video(5).getVideoId());
	}

	@Test
	public void tappedVideoOpensItsDetailScreen() throws Exception {
		start();
		waitForVideos(6);

		grid().performItemClick(grid().getChildAt(1), 1, 1);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("vid005", ((VideoRecord)started.getParcelableExtra("videoRecord")).getVideoId());
	}

	@Test
	public void searchFindsMatchesOrSaysNoneAndUpReturnsToRecent() throws Exception {
		IabHelper.setPaidForTest(true);
		start();
		waitForVideos(6);
		SearchView searchView = (SearchView)((ViewGroup)optionsMenu(activity).findItem(R.id.menu_search).getActionView()).getChildAt(0);

		searchView.setQuery("braid", true);
		waitForVideos(3);
		assertEquals("CGH: braid", activity.getTitle());
		assertEquals("vid005", video(0).getVideoId());

		searchView.setQuery("perm", true);
		waitForVideos(0);
		TextView noResults = (TextView)activity.findViewById(R.id.videoListNoResults);
		assertEquals(View.VISIBLE, noResults.getVisibility());
		assertEquals("No videos found for perm", noResults.getText().toString());

		select(activity, new RoboMenuItem(android.R.id.home));
		waitForVideos(6);
		assertEquals("Hairstyles", activity.getTitle());
		assertEquals(View.GONE, noResults.getVisibility());
	}

	@Test
	public void categoryShowsItsPlaylistsVideos() throws Exception {
		IabHelper.setPaidForTest(true);
		start();
		waitForVideos(6);

		select(activity, category(optionsMenu(activity), "Buns"));

		waitForVideos(3);
		assertEquals("CGH: Buns", activity.getTitle());
		assertEquals("vid002", video(0).getVideoId());
		assertEquals("vid006", video(2).getVideoId());
	}

	@Test
	public void refreshReloadsTheListShown() throws Exception {
		IabHelper.setPaidForTest(true);
		start();
		waitForVideos(6);
		Menu menu = optionsMenu(activity);
		select(activity, category(menu, "Braids"));
		waitForVideos(3);

		select(activity, menu.findItem(R.id.refreshVideoList));

		assertEquals(0, grid().getAdapter().getCount());
		waitForVideos(3);
		assertEquals("CGH: Braids", activity.getTitle());
		assertEquals("vid001", video(0).getVideoId());
	}

	/**
	 * Billing answers after the tabs are built, so a premium user's early-access query runs when
	 * the Videos tab's view is made again.
	 */
	private void showVideosTabAgain() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return CGHApplication.getAppEdition().isPremium(); }
		});
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.selectTab(actionBar.getTabAt(1));
		actionBar.selectTab(actionBar.getTabAt(0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void earlyAccessOverlayShowsAndOpensTheVideoOnlyWhenTheBackendNamesOne() throws Exception {
		IabHelper.setPaidForTest(true);
		start();
		showVideosTabAgain();
		// The early-access query runs before the videos' on the tasks' one thread.
		waitForVideos(6);
		assertEquals(View.GONE, activity.findViewById(R.id.earlyAccessOverlay).getVisibility());

		setEarlyAccessVideo("vid003");
		try {
			showVideosTabAgain();
			final View overlay = activity.findViewById(R.id.earlyAccessOverlay);
			waitFor(new Callable<Boolean>() {
				public Boolean call() { return overlay.getVisibility() == View.VISIBLE; }
			});

			overlay.performClick();

			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals("vid003", ((VideoRecord)started.getParcelableExtra("videoRecord")).getVideoId());
		} finally {
			setEarlyAccessVideo(null);
		}
	}

	@Test
	public void recreatedActivityKeepsTheCategoryShown() throws Exception {
		IabHelper.setPaidForTest(true);
		start();
		waitForVideos(6);
		select(activity, category(optionsMenu(activity), "Buns"));
		waitForVideos(3);

		controller.recreate();
		activity = controller.get();

		assertEquals("CGH: Buns", activity.getTitle());
		waitForVideos(3);
		assertEquals("vid002", video(0).getVideoId());
	}

	@Test
	public void buyingWhileUnpaidKeepsTheAppFree() throws Exception {
		start();

		activity.findViewById(R.id.freeVersionOverlay).findViewById(R.id.buyPremiumButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ShadowToast.getTextOfLatestToast() != null; }
		});

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Premium purchase failed"));
		assertFalse(CGHApplication.getAppEdition().isPremium());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.freeVersionOverlay).getVisibility());
		assertFalse(optionsMenu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void buyingWhenPaidOpensSearchAndCategories() throws Exception {
		start();
		waitForVideos(6);
		IabHelper.setPaidForTest(true);

		activity.findViewById(R.id.freeVersionOverlay).findViewById(R.id.buyPremiumButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return CGHApplication.getAppEdition().isPremium(); }
		});

		assertEquals(View.GONE, activity.findViewById(R.id.freeVersionOverlay).getVisibility());
		Menu menu = optionsMenu(activity);
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		assertTrue(menu.findItem(R.id.video_list_categories).isVisible());
	}
}
