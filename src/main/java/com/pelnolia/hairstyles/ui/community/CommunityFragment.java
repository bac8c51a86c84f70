/*
 * Shows a featured community member above a grid of community images, and opens an image's link in
 * a browser when it is tapped. The member comes from the saved instance state when present,
 * otherwise from an asynchronous CommunityService query whose callback fills the profile views.
 * onCreate must run before onCreateView, because it creates the service and restores the member
 * there. Scrolling the grid collapses the member section, which reopens when the grid rests at the
 * top or the show button is clicked. The fragment passes itself to the image adapter as its
 * LoadingIndicatorState, and premiumPurchased re-applies the free-edition overlay.
 */
package com.pelnolia.hairstyles.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelnolia.hairstyles.CGHApplication;
import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.ServiceCallback;
import com.pelnolia.hairstyles.services.community.CommunityImage;
import com.pelnolia.hairstyles.services.community.CommunityMember;
import com.pelnolia.hairstyles.services.community.CommunityService;
import com.pelnolia.hairstyles.ui.OnPremiumPurchased;
import com.pelnolia.hairstyles.ui.SocialFeatures;
import com.pelnolia.hairstyles.ui.bitmapcache.CachingImageView;
import com.pelnolia.hairstyles.ui.instagram.PopularCommunityImagesListAdapter;
import com.pelnolia.hairstyles.ui.youtube.LoadingIndicatorState;

/**
 * Represents the community fragment that shows the featured community member and the Instagram feed
 * for the community page.
 */
public class CommunityFragment extends SherlockFragment implements OnPremiumPurchased, LoadingIndicatorState {
	
	/**
	 * Bundle key for the featured member, stored as a Parcelable so that a recreated fragment can
	 * skip the service query.
	 */
	private static final String CommunityMemberStateTag = "CommunityMember";
	
	private CommunityService communityService;
	private GridView instagramImagesGridView;
	private CachingImageView memberProfilePicture;
	private TextView memberNameTextView;
	private CommunityMember featuredCommunityMember;
	private Button memberTwitterAccountButton;
	private Button memberInstagramAccountButton;
	private TextView memberBioTextView;
	private ProgressBar loadingProgressBar;
	private TextView noResultsTextView;
	private ViewGroup featuredMemberContainer;
	/**
	 * Defaults to false, so the section counts as expanded at first; the expand and collapse
	 * methods change visibility only on a real change of this flag.
	 */
	private boolean featuredCommunityMemberSectionCollapsed;
	private ImageButton showFeaturedMemberButton;
	
	/** 
	 * Called when the fragment is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    communityService = new CommunityService(getSherlockActivity());
	    // On a first launch the bundle is null and the member stays null, which makes onCreateView
	    // start the service query.
	    if (savedInstanceState != null)
	    	featuredCommunityMember = savedInstanceState.getParcelable(CommunityMemberStateTag);
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
	    super.onSaveInstanceState(state);
	    
	    // Save the featured  community member
	    state.putParcelable(CommunityMemberStateTag, featuredCommunityMember);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.community_fragment, container, false);
		
	    instagramImagesGridView = (GridView)view.findViewById(R.id.instagramImagesGridView);
	    
		// Setup profile section
		memberProfilePicture = (CachingImageView)view.findViewById(R.id.memberProfileImageView);
		memberNameTextView = (TextView)view.findViewById(R.id.memberNameTextView);
		memberTwitterAccountButton =  (Button)view.findViewById(R.id.memberTwitterAccountButton);
		memberInstagramAccountButton = (Button)view.findViewById(R.id.memberInstagramAccountButton);
		memberBioTextView = (TextView)view.findViewById(R.id.memberBioTextView);
		
		// A restored member fills the profile views at once, without a network round trip.
		if (featuredCommunityMember != null) {
			initializeWithCommunityMember();
		} else {
			// Load the featured community member
			communityService.queryForFeaturedCommunityMember(new ServiceCallback<CommunityMember>() {

				@Override
				public void onCompleted(CommunityMember result, Exception exception) {
					// On failure the profile views keep their inflated contents, and nothing here
					// retries the query.
					if (exception == null) {
						featuredCommunityMember = result;
						initializeWithCommunityMember();
					}
				}
				
			});
		}
		
		instagramImagesGridView.setAdapter(new PopularCommunityImagesListAdapter(getActivity(), this));
		instagramImagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				// When an image is clicked, check if there's a valid link and open it in the browser if there is
				CommunityImage clickedImage = (CommunityImage)parentView.getAdapter().getItem(position);
				// Images without a link do nothing when tapped.
				if (clickedImage.getImageLink() != null) {
					SocialFeatures social = new SocialFeatures(getSherlockActivity().getPackageManager());
					Intent webIntent = social.webBrowserActivity(clickedImage.getImageLink());
					
					startActivity(webIntent);
				}
			}
		});
		
		loadingProgressBar = (ProgressBar)view.findViewById(R.id.communityImagesLoading);
		loadingProgressBar.setVisibility(View.VISIBLE);
		
		noResultsTextView = (TextView)view.findViewById(R.id.communityImagesNoResults);
		noResultsTextView.setVisibility(View.GONE);
		
		setupViewForAppEdition(view);
		
		featuredMemberContainer = (ViewGroup)view.findViewById(R.id.featuredMemberContainer);
		instagramImagesGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The section reopens only when the grid is idle with the first item visible. Any
				// other state collapses it; for example, a touch scroll that starts while position
				// 0 is showing still collapses it.
				if (scrollState == SCROLL_STATE_IDLE &&
					view.getFirstVisiblePosition() == 0) {
					expandFeaturedCommunityMemberSection();
				}
				else {
					collapseFeaturedCommunityMemberSection();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) { }
		});
		
		// These views are looked up after the scroll listener is attached, but before it can fire,
		// because events arrive only after onCreateView returns.
		showFeaturedMemberButton = (ImageButton)view.findViewById(R.id.showFeaturedMemberButton);
		showFeaturedMemberButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				expandFeaturedCommunityMemberSection();
			}
		});
		
		return view;
	}
	
	private void expandFeaturedCommunityMemberSection() {
		// The flag check makes repeated calls no-ops; collapseFeaturedCommunityMemberSection
		// mirrors it.
		if (featuredCommunityMemberSectionCollapsed) {
			showFeaturedMemberButton.setVisibility(View.GONE);
			featuredMemberContainer.setVisibility(View.VISIBLE);
			featuredCommunityMemberSectionCollapsed = false;
		}
	}
	
	private void collapseFeaturedCommunityMemberSection() {
		if (!featuredCommunityMemberSectionCollapsed) {
			showFeaturedMemberButton.setVisibility(View.VISIBLE);
			featuredMemberContainer.setVisibility(View.GONE);
			featuredCommunityMemberSectionCollapsed = true;
		}
	}
	
	private void setupViewForAppEdition(View view) {
		View freeVersionOverlayView = view.findViewById(R.id.freeVersionOverlay);
		// The overlay is visible for the free edition and hidden for premium; premiumPurchased
		// calls this again after a purchase.
		if (!CGHApplication.getAppEdition().isPremium()) {
			freeVersionOverlayView.setVisibility(View.VISIBLE);
		}
		else {
			freeVersionOverlayView.setVisibility(View.GONE);
		}
	}
	
	private void initializeWithCommunityMember() {
		memberProfilePicture.loadImage(featuredCommunityMember.getProfileImageUrl());
		memberNameTextView.setText(featuredCommunityMember.getName());

		String twitterText = featuredCommunityMember.getTwitter();
		// The literal text "null" counts as no handle, just like a real null. For example, "null"
		// shows "-", while "abc" shows "@abc".
		if (twitterText != null && !twitterText.equals("null")) {
			// Only put an @ sign if it looks like we have a name
			twitterText = "@" + twitterText;
		} else {
			twitterText = "-";
		}
		memberTwitterAccountButton.setText(twitterText);
		memberTwitterAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialFeatures social = new SocialFeatures(getActivity().getPackageManager());
				// The click passes the raw stored handle without the @, even when the button shows
				// "-".
				startActivity(social.twitterProfileActivity(featuredCommunityMember.getTwitter()));
			}
		});
		
		// Unlike Twitter, the Instagram handle is shown as stored, with no null check and no
		// prefix.
		memberInstagramAccountButton.setText(featuredCommunityMember.getInstagram());
		memberInstagramAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SocialFeatures social = new SocialFeatures(getActivity().getPackageManager());
				startActivity(social.instagramProfileActivity(featuredCommunityMember.getInstagram()));
			}
		});
		
		memberBioTextView.setText(featuredCommunityMember.getBio());
	}

	@Override
	public void premiumPurchased() {
		// Set the user interface based on the appEdition singleton
		setupViewForAppEdition(getView());
	}

	@Override
	public void setLoadingState(boolean isLoading) {
		// Only the end of loading acts here: the progress bar depends on onCreateView having made
		// it visible, and true changes nothing.
		if (!isLoading) {
			loadingProgressBar.setVisibility(View.GONE);
			
			// The no-results text appears only if the adapter holds zero items when loading ends,
			// and nothing here hides it again.
			if (instagramImagesGridView.getAdapter().getCount() == 0)
				noResultsTextView.setVisibility(View.VISIBLE);
		}
	}
}
