package com.pelnolia.hairstyles.ui;

import static com.pelnolia.hairstyles.AppTestSupport.select;
import static com.pelnolia.hairstyles.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.youtube.VideoRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

	private static final String Thumbnail = "http://127.0.0.1/images/red.png";

	private VideoDetailActivity activity;

	@After
	public void unpay() {
		IabHelper.setPaidForTest(false);
	}

	/**
	 * Opens the video the way MainActivity does.
	 */
	private void open(String videoId, String title, String description) {
		VideoRecord videoRecord = new VideoRecord(videoId, title, Thumbnail, description);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videoRecord", videoRecord);
		activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
	}

	private void openFishtail() {
		open("vid001", "Fishtail braid", "A fishtail braid in five minutes. #fishtail");
	}

	private void install(String packageName) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
	}

	private void waitForImagesLoaded() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return activity.findViewById(R.id.communityImagesLoading).getVisibility() == View.GONE; }
		});
	}

	/**
	 * The stand-in player's own view, inside the frame that the fragment manager puts around it.
	 */
	private TextView player() {
		return (TextView)((ViewGroup)activity.getSupportFragmentManager().findFragmentByTag("YouTubeVideoFragment").getView()).getChildAt(0);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void showsTheVideoCuedAndItsTaggedImagesThatOpenTheirPages() throws Exception {
		openFishtail();

		assertEquals("Fishtail braid", activity.getTitle());
		assertEquals("vid001", player().getText());
		waitForImagesLoaded();
		GridView grid = (GridView)view(R.id.communityGridLayout);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, view(R.id.communityImagesNoResults).getVisibility());

		grid.performItemClick(grid.getChildAt(0), 0, 0);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://instagram.com/p/bbb/", started.getDataString());
	}

	@Test
	public void uploadLabelCarriesTheFirstHashtagAndAVideoWithoutOneHasNoImages() throws Exception {
		open("vid002", "Messy bun", "The messy bun for busy mornings. #messybun #updo");
		assertEquals("Upload mine #messybun", ((Button)view(R.id.uploadMineButton)).getText());

		open("vid003", "Dutch braid", "Braid it inside out.");
		assertEquals("Upload mine", ((Button)view(R.id.uploadMineButton)).getText());
		waitForImagesLoaded();
		assertEquals(View.VISIBLE, view(R.id.communityImagesNoResults).getVisibility());
	}

	@Test
	public void sharesTheVideoUrlToAnInstalledAppAndSaysWhenOneIsMissing() {
		install("com.twitter.android");
		openFishtail();

		view(R.id.facebookButton).performClick();
		assertEquals("The Facebook app is not installed.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		view(R.id.twitterButton).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, started.getAction());
		assertEquals("com.twitter.android", started.getPackage());
		assertEquals("http://www.youtube.com/watch?v=vid001", started.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void commentOpensTheVideoInTheYouTubeApp() {
		openFishtail();

		view(R.id.commentButton).performClick();

		assertEquals("vnd.youtube://vid001", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void uploadMineInTheFreeEditionAsksForPremium() {
		install("com.instagram.android");
		openFishtail();

		view(R.id.uploadMineButton).performClick();

		assertEquals("Unlock premium to upload your photo of this Hairstyle.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void premiumHidesOverlayAndAdAndSharesThePickedPhotoToInstagram() throws Exception {
		IabHelper.setPaidForTest(true);
		openFishtail();
		waitForImagesLoaded();
		assertEquals(View.GONE, view(R.id.freeVersionOverlay).getVisibility());
		assertEquals(View.GONE, view(R.id.adView).getVisibility());

		view(R.id.uploadMineButton).performClick();
		assertEquals("You must have Instagram installed to share your photo.", ShadowToast.getTextOfLatestToast());

		install("com.instagram.android");
		view(R.id.uploadMineButton).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.instagram.android", share.getPackage());
		assertEquals(photo, share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void videoFoldsAwayWhileTheGridScrollsAndTheButtonBringsItBack() {
		openFishtail();
		GridView grid = (GridView)view(R.id.communityGridLayout);
		AbsListView.OnScrollListener scrollListener = ReflectionHelpers.getField(grid, "mOnScrollListener");

		scrollListener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(View.GONE, view(R.id.videoSectionContainer).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.showVideoButton).getVisibility());

		view(R.id.showVideoButton).performClick();
		assertEquals(View.VISIBLE, view(R.id.videoSectionContainer).getVisibility());
		assertEquals(View.GONE, view(R.id.showVideoButton).getVisibility());
	}

	@Test
	public void upReturnsToMainActivity() {
		openFishtail();

		select(activity, new RoboMenuItem(android.R.id.home));

		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void staysInPortraitAndTurningToPortraitLeavesFullscreen() {
		openFishtail();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		View player = player();
		player.performClick();
		assertEquals(true, player.isActivated());

		Configuration portrait = new Configuration(activity.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		activity.onConfigurationChanged(portrait);

		assertEquals(false, player.isActivated());
	}

	@Test
	public void freeEditionShowsTheOverlayAndLoadsTheAd() {
		openFishtail();

		assertEquals(View.VISIBLE, view(R.id.freeVersionOverlay).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
		assertEquals("Ad", ((TextView)view(R.id.adView)).getText());
	}
}
