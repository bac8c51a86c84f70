package com.pelnolia.hairstyles.ui.community;

import static com.pelnolia.hairstyles.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.community.CommunityImage;
import com.pelnolia.hairstyles.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void showCommunityTab() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.selectTab(actionBar.getTabAt(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.communityImagesLoading).getVisibility() == View.GONE
						&& text(R.id.memberNameTextView).length() > 0;
			}
		});
	}

	private String text(int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private GridView grid() {
		return (GridView)activity.findViewById(R.id.instagramImagesGridView);
	}

	@Test
	public void showsTheFeaturedMemberAndThePopularImagesThatOpenTheirPages() {
		assertEquals("Anna Lee", text(R.id.memberNameTextView));
		assertEquals("Braids every day since 2010.", text(R.id.memberBioTextView));
		assertEquals("@annalee", text(R.id.memberTwitterAccountButton));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.freeVersionOverlay).getVisibility());

		// Most liked first; the second has no page to open.
		assertEquals(4, grid().getAdapter().getCount());
		assertNull(((CommunityImage)grid().getAdapter().getItem(1)).getImageLink());
		grid().performItemClick(grid().getChildAt(1), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		assertEquals("http://instagram.com/p/bbb/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void accountButtonsOpenTheMembersProfiles() {
		activity.findViewById(R.id.memberTwitterAccountButton).performClick();
		assertEquals("http://twitter.com/annalee", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.memberInstagramAccountButton).performClick();
		assertEquals("http://instagram.com/anna.braids", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void memberSectionFoldsAwayWhileTheGridScrolls() {
		AbsListView.OnScrollListener scrollListener = ReflectionHelpers.getField(grid(), "mOnScrollListener");

		scrollListener.onScrollStateChanged(grid(), AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertEquals(View.GONE, activity.findViewById(R.id.featuredMemberContainer).getVisibility());

		activity.findViewById(R.id.showFeaturedMemberButton).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.featuredMemberContainer).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.showFeaturedMemberButton).getVisibility());
	}

	@Test
	public void recreatedTabShowsTheSavedMemberAtOnce() {
		controller.recreate();
		activity = controller.get();

		assertEquals("Anna Lee", text(R.id.memberNameTextView));
		assertEquals("anna.braids", ((Button)activity.findViewById(R.id.memberInstagramAccountButton)).getText().toString());
	}
}
