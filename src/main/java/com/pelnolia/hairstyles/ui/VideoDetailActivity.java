/*
 * Shows one VideoRecord taken from the launching intent: an embedded YouTube player, a grid of
 * community images for the record's community tag, and buttons to comment, share and upload a
 * photo. Scrolling the grid collapses or re-expands the video section through the videoCollapsed
 * flag. SocialFeatures builds every outgoing share, browser and Instagram intent, and the edition
 * reported by CGHApplication decides whether the overlay and ad are shown, re-applied after a
 * purchase. Player callbacks store the player and provider so configuration changes and the
 * YouTube recovery result routed through onActivityResult can reach them later.
 */
package com.pelnolia.hairstyles.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelnolia.hairstyles.CGHApplication;
import com.pelnolia.hairstyles.R;
import com.pelnolia.hairstyles.services.community.CommunityImage;
import com.pelnolia.hairstyles.services.youtube.VideoRecord;
import com.pelnolia.hairstyles.ui.instagram.TaggedCommunityImagesListAdapter;
import com.pelnolia.hairstyles.ui.youtube.LoadingIndicatorState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoDetailActivity extends InAppBillingWithPurchaseActivity
        implements YouTubePlayer.OnInitializedListener,
        LoadingIndicatorState {
    /**
     * The two request codes let onActivityResult tell the photo picker result apart from the
     * result of the YouTube recovery dialog.
     */
    private static final int SelectPictureRequest = 7770;
    private static final int YouTubeRecoveryRequest = 7771;

    /**
     * Starts false because the video section begins visible; expand and collapse check it so views
     * are only toggled on a real change.
     */
    private boolean videoCollapsed = false;
    private ViewGroup videoSectionContainer;
    private ImageButton showVideoSectionButton;

    private VideoRecord videoRecord;
    /**
     * Stays null until onInitializationSuccess runs, which is why onConfigurationChanged checks it
     * before use.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Stored on both success and failure so a recoverable failure can be retried from
     * onActivityResult.
     */
    private YouTubePlayer.Provider youTubePlayerProvider;
    private SocialFeatures socialFeatures;
    private TaggedCommunityImagesListAdapter communityImagesAdapter;
    private ProgressBar loadingProgressBar;
    private TextView noResultsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_detail_activity);
        socialFeatures = new SocialFeatures(getPackageManager());
        // The caller must put a parcelable VideoRecord under the key "videoRecord"; if it is
        // absent the extra is null and the next line throws.
        videoRecord = getIntent().getParcelableExtra("videoRecord");
        setTitle(videoRecord.getTitle());

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        YouTubePlayerSupportFragment youTubePlayerSupportFragment = new YouTubePlayerSupportFragment();
        // The outcome arrives asynchronously in onInitializationSuccess or onInitializationFailure
        // on this activity.
        youTubePlayerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        fragmentTransaction.add(R.id.youtubeViewContainer, youTubePlayerSupportFragment, "YouTubeVideoFragment");
        fragmentTransaction.commit();

        // The activity is passed as the LoadingIndicatorState, so the adapter reports the end of
        // loading through setLoadingState.
        communityImagesAdapter = new TaggedCommunityImagesListAdapter(this, videoRecord.getCommunityTag(), this);
        GridView communityGridView = (GridView)findViewById(R.id.communityGridLayout);
        communityGridView.setAdapter(communityImagesAdapter);
        communityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Items without an image link are ignored; the others open their link in a
                // browser.
                CommunityImage image = (CommunityImage)adapterView.getAdapter().getItem(position);
                if (image.getImageLink() != null) {
                    Intent viewInstagramMediaIntent = socialFeatures.webBrowserActivity(image.getImageLink());
                    startActivity(viewInstagramMediaIntent);
                }
            }
        });

        loadingProgressBar = (ProgressBar) findViewById(R.id.communityImagesLoading);
        // The spinner stays up and the no-results text stays hidden until the adapter calls
        // setLoadingState(false).
        loadingProgressBar.setVisibility(View.VISIBLE);

        noResultsTextView = (TextView) findViewById(R.id.communityImagesNoResults);
        noResultsTextView.setVisibility(View.GONE);

        showVideoSectionButton = (ImageButton)findViewById(R.id.showVideoButton);
        showVideoSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandVideoSection();
            }
        });

        videoSectionContainer = (ViewGroup)findViewById(R.id.videoSectionContainer);
        communityGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Expands only when scrolling has stopped with item 0 as the first visible position;
            // every other state change collapses. For example, starting a drag at the top fires a
            // touch-scroll state and collapses, and stopping back at the top expands again.
            if (scrollState == SCROLL_STATE_IDLE && absListView.getFirstVisiblePosition() == 0) {
                    expandVideoSection();
                } else {
                    collapseVideoSection();
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstItemVisible, int totalItemsVisible, int totalItems) {
            }
        });

        // The same boolean resource makes onInitializationSuccess force the player fullscreen in
        // landscape, so the two settings go together.
        if (getResources().getBoolean(R.bool.video_detail_portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Button uploadMineButton = (Button)findViewById(R.id.uploadMineButton);
        uploadMineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadMine();
            }
        });
        // A non-null, non-empty community tag is formatted into the label; otherwise a generic
        // label without a hashtag is used.
        uploadMineButton.setText(
            videoRecord.getCommunityTag() != null && !videoRecord.getCommunityTag().contentEquals("")
                ? getString(R.string.upload_mine_button, videoRecord.getCommunityTag())
                : getString(R.string.upload_mine_button_no_hashtag)
        );

        LinearLayout commentButton = (LinearLayout)findViewById(R.id.commentButton);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentOnYoutube();
            }
        });

        Button facebookButton = (Button)findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFacebook();
            }
        });
        Button twitterButton = (Button)findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToTwitter();
            }
        });

        // Runs last so the overlay and ad match the current edition once every view is wired.
        setupActionBar();
        setupViewForAppEdition();
    }

    /**
     * Expands the video section, which is hidden while the grid is scrolled away from the top.
     */
    private void expandVideoSection() {
        if (videoCollapsed) {
            videoSectionContainer.setVisibility(View.VISIBLE);
            showVideoSectionButton.setVisibility(View.GONE);
            videoCollapsed = false;
        }
    }

    /**
     * Collapses the video section, hiding the video while the grid is not at the top.
     */
    private void collapseVideoSection() {
        if (!videoCollapsed) {
            videoSectionContainer.setVisibility(View.GONE);
            showVideoSectionButton.setVisibility(View.VISIBLE);
            videoCollapsed = true;
        }
    }

    /**
     * Starts the purchase flow; when a purchase is reported, onPremiumPurchased re-applies the
     * edition layout.
     */
    public void buyPremium(View view) {
        launchPurchasePremiumFlow();
    }

    @Override
    protected void onPremiumPurchased() {
        setupViewForAppEdition();
    }

    /**
     * Premium hides both the overlay and the ad; the free edition shows them and requests a fresh
     * ad on every call.
     */
    private void setupViewForAppEdition() {
        View freeVersionOverlay = findViewById(R.id.freeVersionOverlay);
        View adView = findViewById(R.id.adView);

        if (CGHApplication.getAppEdition().isPremium()) {
            freeVersionOverlay.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        } else {
            freeVersionOverlay.setVisibility(View.VISIBLE);
            initAdView();
            adView.setVisibility(View.VISIBLE);
        }
    }

    private void initAdView() {
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adView.loadAd(adRequestBuilder.build());
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
        }
        // Only Up navigation is handled here; any other item falls through to the superclass.
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    /**
     * The free edition only gets a toast. Instagram is checked before the picker opens because the
     * chosen image is only ever sent to Instagram; the pick comes back in onActivityResult with
     * SelectPictureRequest.
     */
    public void uploadMine() {
        if (!CGHApplication.getAppEdition().isPremium()) {
            Toast unlockPremium = Toast.makeText(getBaseContext(), "Unlock premium to upload your photo of this Hairstyle.", Toast.LENGTH_LONG);
            unlockPremium.show();
            return;
        }
        if (socialFeatures.isInstagramInstalled()) {
            Intent intent = new Intent()
                    .setType("image/*")
                    .setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_your_photo)), SelectPictureRequest);
        } else {
            toastNoAppsForSharing();
        }
    }

    public void commentOnYoutube() {
        String url = "vnd.youtube://%1$s";
        String videoUrl = String.format(url, videoRecord.getVideoId());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
    }

    /**
     * The intent is pinned to the Facebook package with setPackage, so installation is checked
     * first and a toast is shown when the app is missing.
     */
    public void shareToFacebook() {
        if (socialFeatures.isFacebookInstalled()) {
            Intent facebookIntent = socialFeatures.shareToFacebook(videoRecord.getVideoUrl());
            startActivity(facebookIntent);
        } else {
            Toast.makeText(getBaseContext(), R.string.facebook_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as shareToFacebook, sharing the video URL as plain text to the Twitter package.
     */
    public void shareToTwitter() {
        if (socialFeatures.isTwitterInstalled()) {
            Intent twitterIntent = socialFeatures.shareToTwitter(videoRecord.getVideoUrl());
            startActivity(twitterIntent);
        } else {
            Toast.makeText(getBaseContext(), R.string.twitter_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without RESULT_OK and is ignored; a successful pick forwards
        // the image URI to Instagram.
        if (requestCode==SelectPictureRequest && resultCode==RESULT_OK) {
            Uri selectedImageUri = data.getData();
            Intent sharePhotoIntent = socialFeatures.shareToInstagram(selectedImageUri);
            if (sharePhotoIntent != null) {
                startActivity(sharePhotoIntent);
            } else {
                toastNoAppsForSharing();
            }
        } else if (requestCode == YouTubeRecoveryRequest) {
            // Initialization is retried with the stored provider whatever the dialog's result code
            // was.
            youTubePlayerProvider.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    private void toastNoAppsForSharing() {
        Toast noAppsForSharingToast = Toast.makeText(getBaseContext(), R.string.must_have_instagram_installed, Toast.LENGTH_LONG);
        noAppsForSharingToast.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Going back to portrait leaves fullscreen so the player returns to its place in the
        // layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        }
        layoutCommunityImagesForOrientation(newConfig.orientation);
    }

    private void layoutCommunityImagesForOrientation(int orientation) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // When the player restored its own state, the video is not cued again and the flags are
        // left as they are.
        if (!wasRestored) {
            if (getResources().getBoolean(R.bool.video_detail_portrait_only)) {
                int controlFlags = youTubePlayer.getFullscreenControlFlags();
                // OR-ing keeps the existing fullscreen flags and adds
                // always-fullscreen-in-landscape.
                controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
                youTubePlayer.setFullscreenControlFlags(controlFlags);
            }
            // Cueing loads the video without starting playback.
            youTubePlayer.cueVideo(videoRecord.getVideoId());
        }
        this.youTubePlayer = youTubePlayer;
        this.youTubePlayerProvider = provider;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        this.youTubePlayerProvider = provider;
        // A recoverable error shows a dialog whose result returns with YouTubeRecoveryRequest;
        // other errors are only logged and the player stays unusable.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, YouTubeRecoveryRequest).show();
        } else {
            Log.e(getClass().getName(), String.format(
                    "Initialization of YouTubePlayer failed with error. Was not user recoverable: %s",
                    youTubeInitializationResult.toString()));
        }
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // Only the end of loading is handled, since onCreate already showed the spinner; an
        // adapter left with zero items then shows the no-results text.
        if (!isLoading) {
            loadingProgressBar = (ProgressBar)findViewById(R.id.communityImagesLoading);
            loadingProgressBar.setVisibility(View.GONE);
            if (communityImagesAdapter.getCount() == 0) {
                noResultsTextView = (TextView)findViewById(R.id.communityImagesNoResults);
                noResultsTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
