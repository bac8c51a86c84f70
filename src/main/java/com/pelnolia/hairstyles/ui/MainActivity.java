/*
 * Hosts a two-tab action bar that shows the videos list and the community fragment. Each tab's
 * fragment is created once, then detached and attached as tabs change, and the selected tab index
 * is saved so recreation restores it. Video picks from the child fragments start the detail screen
 * with the record as an extra, and a premium purchase is forwarded to whichever tab fragments
 * currently have views.
 */
package com.pelnolia.hairstyles.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Window;
import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.youtube.VideoRecord;
import com.pelnolia.hairstyles.ui.community.CommunityFragment;
import com.pelnolia.hairstyles.ui.youtube.VideoListFragment;

/**
 * The start: two tabs, the channel's videos and the community. A picked video opens
 * VideoDetailActivity.
 */
public class MainActivity extends InAppBillingWithPurchaseActivity implements OnVideoRecordSelected {

	private static final String SelectedTabState = "selectedTab";
	private static final String VideosTabTag = "videos";
	private static final String CommunityTabTag = "community";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// VideoListFragment drives the action bar's spinner while it loads.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// The spinner starts hidden and shows only while a list fragment reports that it is
		// loading.
		setSupportProgressBarIndeterminateVisibility(false);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.videos_tab)
				.setTabListener(new TabListener(VideosTabTag, VideoListFragment.class)));
		actionBar.addTab(actionBar.newTab().setText(R.string.community_tab)
				.setTabListener(new TabListener(CommunityTabTag, CommunityFragment.class)));

		// On a fresh start the first tab added, videos, stays selected; the saved index is applied
		// only after recreation.
		if (savedInstanceState != null) {
			// For example, a saved index of 1 detaches the videos fragment and attaches the
			// community fragment the manager restored.
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt(SelectedTabState));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SelectedTabState, getSupportActionBar().getSelectedNavigationIndex());
	}

	@Override
	public void VideoRecordSelected(VideoRecord videoRecord) {
		Intent videoDetailIntent = new Intent(this, VideoDetailActivity.class);
		// VideoRecord is Parcelable, which lets the whole record travel in the intent.
		videoDetailIntent.putExtra("videoRecord", videoRecord);
		startActivity(videoDetailIntent);
	}

	/**
	 * Called by the free edition overlay's button.
	 */
	public void buyPremium(View view) {
		launchPurchasePremiumFlow();
	}

	@Override
	protected void onPremiumPurchased() {
		// Only fragments that exist and have a view are told; a detached tab's view is destroyed,
		// so that fragment is skipped.
		for (String tag : new String[] { VideosTabTag, CommunityTabTag }) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
			// The cast requires both tab fragment classes to implement OnPremiumPurchased.
			if (fragment != null && fragment.getView() != null) {
				((OnPremiumPurchased)fragment).premiumPurchased();
			}
		}
		// The free edition's menu hides search and categories.
		supportInvalidateOptionsMenu();
	}

	/**
	 * Shows one tab's fragment, made the first time and kept, detached, while another tab shows.
	 */
	private class TabListener implements ActionBar.TabListener {

		private String tag;
		private Class<? extends Fragment> fragmentClass;

		TabListener(String tag, Class<? extends Fragment> fragmentClass) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
			// After recreation the fragment manager already holds the fragment.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment == null) {
				// The fragment is added to the window's content area under its tag, which lets
				// later lookups by tag find it again.
				fragmentTransaction.add(android.R.id.content, Fragment.instantiate(MainActivity.this, fragmentClass.getName()), tag);
			} else {
				// Attaching rebuilds the view, while the fragment object and its fields survive
				// the earlier detach.
				fragmentTransaction.attach(fragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null) {
				// Detaching keeps the fragment in the manager but destroys its view.
				fragmentTransaction.detach(fragment);
			}
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }
	}
}
