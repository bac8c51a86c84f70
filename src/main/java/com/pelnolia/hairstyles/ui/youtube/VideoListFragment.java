/*
 * Shows a grid of videos and switches it between recent videos, search results and one playlist
 * category. It keeps the active filter and fetched data across recreation. The options menu drives
 * the filter: a submitted search calls showSearchResults, and submenu items built from
 * asynchronously loaded playlists call showVideosForCategory. Home and refresh clear the filter or
 * replay it. Each path clears the old filter, asks VideoListAdapter for a new query and sets the
 * title and Up state. Only the premium edition gets search, categories and the early-access
 * overlay, whose video is found through CommunityService and then fetched by the adapter.
 */
package com.pelnolia.hairstyles.ui.youtube;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.SearchView;
import com.pelnolia.hairstyles.CGHApplication;
import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.ServiceCallback;
import com.pelnolia.hairstyles.services.community.CommunityService;
import com.pelnolia.hairstyles.services.community.EarlyAccess;
import com.pelnolia.hairstyles.services.youtube.VideoPlaylistRecord;
import com.pelnolia.hairstyles.services.youtube.VideoRecord;
import com.pelnolia.hairstyles.ui.OnPremiumPurchased;
import com.pelnolia.hairstyles.ui.OnVideoRecordSelected;

import java.util.ArrayList;

public class VideoListFragment extends SherlockFragment implements OnPremiumPurchased, LoadingIndicatorState, EarlyAccessState {

	/**
	 * Set from the host activity in onAttach; receives each tapped video, whether from the grid or
	 * from the early-access overlay.
	 */
	private OnVideoRecordSelected onVideoRecordSelected;
	/**
	 * Active text-search filter. The show methods leave at most one of query and
	 * currentPlaylistFilter non-null, and showVideos checks query first.
	 */
	private String query;
	private VideoPlaylistRecord currentPlaylistFilter;
	private SubMenu categorySubMenu;
	private LinearLayout earlyAccessOverlay;
	private MenuItem categoryMenuItem;
	private VideoListAdapter videoListAdapter;
	private MenuItem searchActionMenuItem;
	private TextView noResultsTextView;
	/**
	 * Playlists behind the category submenu; null until the load task delivers them or saved state
	 * restores them, and while null, category selections are ignored.
	 */
	private ArrayList<VideoPlaylistRecord> playlistRecords;
	/**
	 * Copied from the adapter in setEarlyAccessState so it is saved with the instance state and
	 * need not be looked up again in onCreateView.
	 */
	private VideoRecord earlyAccessVideo;
	private EarlyAccess earlyAccessInfo;
	/**
	 * Last value given to setEarlyAccessState; setupViewForAppEdition reapplies it.
	 */
	private boolean hasEarlyAccess = false;
	private CommunityService communityService;
	/**
	 * Kept so onDestroy can cancel it; stays null when the playlists came from saved state.
	 */
	private YouTubeGetPlaylistsTask loadPlaylistsTask;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnVideoRecordSelected, or this cast throws
		// ClassCastException.
		onVideoRecordSelected = (OnVideoRecordSelected)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu is never called and the search and category items
		// never appear.
		setHasOptionsMenu(true);

		communityService = new CommunityService(getSherlockActivity());
		
		// Restores what onSaveInstanceState stored under the same keys; onStart then replays the
		// restored filter through showVideos.
		if(savedInstanceState != null) {
			query = savedInstanceState.getString("query");
			currentPlaylistFilter = savedInstanceState.getParcelable("currentPlaylistFilter");
			playlistRecords = savedInstanceState.getParcelableArrayList("playlistRecords");
			earlyAccessVideo = savedInstanceState.getParcelable("earlyAccessVideo");
			earlyAccessInfo = savedInstanceState.getParcelable("earlyAccessInfo");
			hasEarlyAccess = savedInstanceState.getBoolean("hasEarlyAccess");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops outstanding adapter and playlist requests so their results do not reach a
		// destroyed fragment; cancel(true) may interrupt the background thread.
		if(videoListAdapter != null) videoListAdapter.cancelPendingRequests();

		if(loadPlaylistsTask != null) loadPlaylistsTask.cancel(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set the title. 
		getActivity().setTitle(R.string.title_activity_main);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.video_list_activity, container, false);

		GridView videoListGridView = (GridView)view.findViewById(R.id.videoListGridView);

		videoListAdapter = new VideoListAdapter(this, this, getSherlockActivity().getBaseContext(), 0);
		videoListGridView.setAdapter(videoListAdapter);
		// Each change to the adapter's data re-checks the no-results label, so the label follows
		// every query's results.
		videoListAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override public void onChanged() { super.onChanged();
				updateNoResultsLabel();
			}
		});

		// Setup click event on each item. 
		videoListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoRecord videoRecord = videoListAdapter.getItem(position);

				onVideoRecordSelected.VideoRecordSelected(videoRecord);
			}
		});

		earlyAccessOverlay = (LinearLayout)view.findViewById(R.id.earlyAccessOverlay);
		// The overlay may be absent from this layout, so the click listener is set only when it is
		// found.
		if(earlyAccessOverlay != null) {
			earlyAccessOverlay.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					VideoRecord videoRecord = videoListAdapter.getEarlyAccessVideo();

					onVideoRecordSelected.VideoRecordSelected(videoRecord);		
				}
			});
		}

		noResultsTextView = (TextView)view.findViewById(R.id.videoListNoResults);

		// On first creation, premium users ask the community service for an early-access entry.
		// With data, the info is stored and the adapter fetches that video. With no data, the
		// overlay is hidden. On error nothing changes. After recreation, the saved video is handed
		// straight to the adapter instead.
		if (earlyAccessVideo == null){
			if(CGHApplication.getAppEdition().isPremium()){
				communityService.queryForEarlyAccess(new ServiceCallback<EarlyAccess>() {
					@Override
					public void onCompleted(EarlyAccess data, Exception e) {
						if(e == null) {
							if(data != null) {
								earlyAccessInfo = data;
								videoListAdapter.fetchSingleVideo(data.getVideoId());			
							} else {
								setEarlyAccessState(false);
							}
						}
					}
				});
			}
		} else {
			videoListAdapter.setEarlyAccessVideo(earlyAccessVideo);
		}

		// Runs after earlyAccessOverlay has been looked up, which this setup and
		// setEarlyAccessState both use.
		setupViewForAppEdition(view);

		return view;		
	}

	/**
	 * The free edition shows the upsell overlay and hides early access. The premium edition hides
	 * the upsell and reapplies the stored hasEarlyAccess.
	 */
	private void setupViewForAppEdition(View view) {
		// Set the view's state based on whether the user has purchased the premium edition of the application (IAP). 
		View freeVersionOverlay = view.findViewById(R.id.freeVersionOverlay);

		if(!CGHApplication.getAppEdition().isPremium()) {				
			freeVersionOverlay.setVisibility(View.VISIBLE);
			earlyAccessOverlay.setVisibility(View.GONE);
		} else {
			freeVersionOverlay.setVisibility(View.GONE);

			setEarlyAccessState(hasEarlyAccess);
		}
	}

	@Override
	public void premiumPurchased() {
		// Re-runs the edition setup on the current view so a purchase takes effect without
		// recreating the fragment.
		setupViewForAppEdition(getView());
	}

	/**
	 * Shows the formatted label when the adapter holds zero items, and hides it otherwise.
	 */
	private void updateNoResultsLabel() {
		if(videoListAdapter.getCount() == 0) {
			// Search text wins. Otherwise the playlist record is formatted through its string
			// form, or the recent videos by the main title if neither filter is set.
			String noVideosText = String.format(
					getResources().getString(R.string.noVideosFound), query != null ? query
							: currentPlaylistFilter != null ? currentPlaylistFilter : getString(R.string.title_activity_main));
			noResultsTextView.setText(noVideosText);
			noResultsTextView.setVisibility(View.VISIBLE);
		} else {
			noResultsTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("query", query);
		outState.putParcelable("currentPlaylistFilter", currentPlaylistFilter);
		outState.putParcelableArrayList("playlistRecords", playlistRecords);
		outState.putParcelable("earlyAccessVideo", earlyAccessVideo);
		outState.putParcelable("earlyAccessInfo", earlyAccessInfo);
		outState.putBoolean("hasEarlyAccess", hasEarlyAccess);

	}

	@Override
	public void onStart() {
		super.onStart();

		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// Reloads the grid for the current filter, including one restored from saved state.
		showVideos();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.video_list, menu);

		// Both helpers must run before the edition check below, because they assign
		// searchActionMenuItem and categoryMenuItem.
		createSearchMenuItem(menu);
		createCategoriesMenuItem(menu);

		// If the build is not premium.. 
		if(!CGHApplication.getAppEdition().isPremium()) {
			// Hide unavailable actions.  
			searchActionMenuItem.setVisible(false);
			categoryMenuItem.setVisible(false);
		}
	}

	private void createSearchMenuItem(Menu menu) {

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

		searchActionMenuItem = menu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView)searchActionMenuItem.getActionView();

		// Assumes current activity is the searchable activity
		if(searchView != null) {

			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setIconifiedByDefault(true);
			searchView.setSubmitButtonEnabled(true);
			searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

			// Only a submit starts a search; text changes are consumed without searching.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					showSearchResults(query);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return true;
				}
			});

			// Both lookups may return null, so the backgrounds are set only on the parts that are
			// found.
			View searchPlate = searchView.findViewById(R.id.abs__search_plate);
			if(searchPlate != null) {
				searchPlate.setBackgroundResource(R.drawable.textfield_search_selected_green);
			}

			View goButton = searchView.findViewById(R.id.abs__submit_area);
			if(goButton != null) {
				goButton.setBackgroundResource(R.drawable.textfield_search_selected_green);
			}

		}
	}

	private void createCategoriesMenuItem(Menu menu) {

		categoryMenuItem = menu.findItem(R.id.video_list_categories);
		categorySubMenu = categoryMenuItem.getSubMenu();

		// Playlists are fetched once. When they were restored from state, the submenu is filled at
		// once without a network call.
		if(playlistRecords == null) {
			loadPlaylistsTask = new YouTubeGetPlaylistsTask(new OnPlaylistsLoaded() {
				@Override
				public void playlistsLoaded(ArrayList<VideoPlaylistRecord> playlistRecords) {
					setVideoCategories(playlistRecords);
				}
			});
			loadPlaylistsTask.execute();
		} else {
			setVideoCategories(playlistRecords);
		}
	}

	private void setVideoCategories(ArrayList<VideoPlaylistRecord> playlistRecords) {
		this.playlistRecords = playlistRecords;
		// Adds one submenu item per playlist, titled with the playlist title;
		// onOptionsItemSelected matches selections back to playlists by that title.
		for(VideoPlaylistRecord playlistRecord : playlistRecords) {
			categorySubMenu.add(playlistRecord.playlistTitle);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home first collapses an open search field; with no search open, it returns to recent
		// videos.
		if(item.getItemId() == android.R.id.home) {
			if(searchActionMenuItem.isActionViewExpanded()) {
				searchActionMenuItem.collapseActionView();
			} else {
				showRecentVideos();
			}

		} else if(item.getItemId() == R.id.menu_search) {
			getActivity().onSearchRequested();

		} else if(item.getItemId() == R.id.refreshVideoList) {
			showVideos();

		} else if(playlistRecords != null) {
			for(VideoPlaylistRecord playlistRecord : playlistRecords) {
				if(playlistRecord.playlistTitle.equalsIgnoreCase(item.getTitle().toString())) {
					showVideosForCategory(playlistRecord);
					break;
				}
			}
		} 

		// Every item is reported as handled, including unmatched ones.
		return true;
	}

	private void showVideos() {
		if(query != null) showSearchResults(query);
		else if(currentPlaylistFilter != null) showVideosForCategory(currentPlaylistFilter);
		else showRecentVideos();
	}

	private void showSearchResults(String query) {
		// Clearing first and then setting query leaves it as the only filter. For example,
		// submitting braids while a playlist is active drops the playlist and titles the screen
		// CGH: braids.
		resetListFilter();
		this.query = query;
		videoListAdapter.queryForVideos(query);
		// Up is shown for filtered lists so that home can return to recent videos.
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().setTitle("CGH: " + query);

		// May be null when the options menu has not been created yet.
		if(searchActionMenuItem != null) {
			searchActionMenuItem.collapseActionView();
		}
	}

	private void showRecentVideos() {
		resetListFilter();
		videoListAdapter.queryForRecentVideos();
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSherlockActivity().setTitle(R.string.title_activity_main);
	}

	private void showVideosForCategory(VideoPlaylistRecord playlistRecord) {
		resetListFilter();
		currentPlaylistFilter = playlistRecord;
		videoListAdapter.queryForVideosWithCategory(currentPlaylistFilter.playlistId);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().setTitle("CGH: " + currentPlaylistFilter.playlistTitle);
	}

	/**
	 * Leaves both filters null, which showVideos reads as recent videos.
	 */
	private void resetListFilter() {
		query = null;
		currentPlaylistFilter = null;
	}

	@Override
	public void setLoadingState(boolean isLoading) {
		// Drives the action bar's indeterminate progress spinner.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(isLoading);
	}
	
	@Override
	public void setEarlyAccessState(boolean hasEarlyAccess) {
		this.hasEarlyAccess = hasEarlyAccess;

		// In the free edition only the flag is stored. In the premium edition the overlay follows
		// the flag, and when access is granted the adapter's loaded video, if any, is cached so it
		// is saved with the instance state.
		if(CGHApplication.getAppEdition().isPremium()) {
			if(hasEarlyAccess) {
				earlyAccessOverlay.setVisibility(View.VISIBLE);
				VideoRecord loadedVideo = videoListAdapter.getEarlyAccessVideo();
				if(loadedVideo != null) {
					earlyAccessVideo = loadedVideo;
				}
			} else {
				earlyAccessOverlay.setVisibility(View.GONE);
			}			
		}
	}	
}
