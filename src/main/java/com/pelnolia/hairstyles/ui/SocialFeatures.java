package com.pelnolia.hairstyles.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Encapsulates social features and intents: Facebook, Twitter, Instagram.
 */
public class SocialFeatures {
    /**
     * Package names used both to test installation and to aim share intents at one app.
     */
    private static final String FacebookAppId = "com.facebook.katana";
    private static final String TwitterAppId = "com.twitter.android";
    private static final String TwitterAppProfileActivity = "com.twitter.android.ProfileActivity";
    private static final String InstagramAppId = "com.instagram.android";
    private static final String TwitterWebProfileUri = "http://twitter.com/";
    private static final String InstagramWebProfileUri = "http://instagram.com/";
    private static final String InstagramWebMediaUri = "http://instagram.com/p/";

    private PackageManager packageManager;

    public SocialFeatures(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * @return true if the Facebook app is installed.
     */
    public boolean isFacebookInstalled() {
        return isInstalled(FacebookAppId);
    }

    /**
     * @return true if the Twitter app is installed.
     */
    public boolean isTwitterInstalled() {
        return isInstalled(TwitterAppId);
    }

    /**
     * @return true if the Instagram app is installed.
     */
    public boolean isInstagramInstalled() {
        return isInstalled(InstagramAppId);
    }

    /**
     * @param packageId the package ID for an app.
     * @return true if an app is installed in the package manager.
     */
    private boolean isInstalled(String packageId) {
        // Defaults to false, so a NameNotFoundException for a missing package reads as not
        // installed.
        boolean installed = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageId, PackageManager.GET_ACTIVITIES);
            // An app that is installed but disabled also counts as not installed.
            installed = packageInfo.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {}
        return installed;
    }

    /**
     * @param shareText the text to share.
     * @return the Intent to share to Facebook
     */
    public Intent shareToFacebook(String shareText) {
        return createShareIntentForPackage(shareText, FacebookAppId);
    }

    /**
     * @param shareText the text to share.
     * @return the Intent to share to Twitter.
     */
    public Intent shareToTwitter(String shareText) {
        return createShareIntentForPackage(shareText, TwitterAppId);
    }

    /**
     * @param twitterUsername the Twitter screen name.
     * @return an Intent to open the Twitter app's Profile Activity or web browser.
     */
    public Intent twitterProfileActivity(String twitterUsername) {
        Intent twitterProfileIntent;
        if (isTwitterInstalled()) {
            twitterProfileIntent = new Intent(Intent.ACTION_VIEW);
            // An explicit component targets the profile screen directly, and the "screen_name"
            // extra chooses whose profile it shows.
            twitterProfileIntent.setClassName(TwitterAppId, TwitterAppProfileActivity);
            twitterProfileIntent.putExtra("screen_name", twitterUsername);
        } else {
            twitterProfileIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TwitterWebProfileUri + twitterUsername));
        }
        return twitterProfileIntent;
    }

    /**
     * @param instagramUsername the Instagram user name.
     * @return an Intent to open the Instagram web site at the users profile.
     */
    public Intent instagramProfileActivity(String instagramUsername) {
        // Instagram profiles always open through the web URL, even when the app is installed.
        Intent instagramProfileIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(InstagramWebProfileUri + instagramUsername));
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        instagramProfileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return instagramProfileIntent;
    }

    /**
     * @param uri the URI to open in a web browser.
     * @return an Intent to open a web browser.
     */
    public Intent webBrowserActivity(String uri) {
        Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        webBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return webBrowserIntent;
    }

    /**
     * @param selectedImage image to share.
     * @return an Intent to share a photo to Instagram.
     */
    public Intent shareToInstagram(Uri selectedImage) {
        return createSendImageIntentForPackage(selectedImage, InstagramAppId);
    }

    /**
     * @param selectedImage image to send in Intent.
     * @param application the package name for the requesting application package.
     * @return the Intent for a targeted package for a Send media/image.
     */
    private Intent createSendImageIntentForPackage(Uri selectedImage, String application) {
        // setPackage limits the intent to that one app. If the app is absent, startActivity throws
        // ActivityNotFoundException, so callers check installation first.
        return new Intent(android.content.Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, selectedImage)
            .setPackage(application);
    }

    /**
     * @param share  text to share.
     * @param application the package name for the requesting application package.
     * @return the Intent for a targeted package for Send text.
     */
    private Intent createShareIntentForPackage(String share, String application) {
        // Plain-text share limited to one package; the same installation check applies.
        return new Intent(android.content.Intent.ACTION_SEND)
               .setType("text/plain")
               .putExtra(android.content.Intent.EXTRA_TEXT, share)
               .setPackage(application);
    }
}
