package com.tordetix.chartboost;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Tracking.CBAnalytics;

/**
 * Forwards the activity lifecycle to Chartboost and shows ads at fixed location names. The
 * location strings in the cache and show calls must match exactly for cached content to be reused.
 */
public class ChartboostInterface {
    private String appId;
    private String appSignature;

    public Activity act;

    /**
     * Both counters are static, so every instance shares them. sendLevelInfo and sendSubLevelInfo
     * advance the same sequence.
     */
    private static int level_no = 1;
    private static int eventLabel = 1;

    public ChartboostInterface(String appId, String appSignature, Activity act) {
        this.appId = appId;
        this.appSignature = appSignature;
        this.act = act;
    }

    public void onActivityCreate() {
        // The app is started and the delegate is set before onCreate, so callbacks are in place
        // when the SDK lifecycle begins.
        Chartboost.startWithAppId(act, appId, appSignature);

        // ALL logs every SDK message.
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        Chartboost.setDelegate(delegate);

        Chartboost.onCreate(act);
    }

    public void onActivityStart() {
        Chartboost.onStart(act);
    }

    public void onActivityResume() {
        Chartboost.onResume(act);
    }

    public void onActivityPause() {
        Chartboost.onPause(act);
    }

    public void onActivityStop() {
        Chartboost.onStop(act);
    }


    /**
     * Every should* hook returns true, so all interstitials, rewarded videos and More Apps screens
     * are requested and shown without filtering. The did* hooks take no action.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {

        /**
         * Called when an interstitial has been received, before it is presented on screen.
         * Return true if the interstitial should be presented immediately if cached, or
         * false to prevent its display.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         * @return Whether or not to continue with the display of the interstitial
         */
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        /**
         * Called when an interstitial has been received and cached.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didCacheInterstitial(String location) {

        }

        /**
         * Called when an interstitial has failed to come back from the server
         *
         * @param location  The location for the Chartboost impression type (e.g. the level
         *                  name)
         * @param error The reason for the error defined via a {@link CBError.CBImpressionError}
         */
        @Override
        public void didFailToLoadInterstitial(String location,
                                              CBError.CBImpressionError error) {

        }

        /**
         * Called when the user dismisses the interstitial
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didDismissInterstitial(String location) {

        }

        /**
         * Called when the interstitial is closed
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didCloseInterstitial(String location) {

        }

        /**
         * Called after an interstitial has been displayed on the screen.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didDisplayInterstitial(String location) {

        }

        /**
         * Called when the user clicks on the interstitial.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didClickInterstitial(String location) {

        }

        /**
         * Called before requesting an interstitial from the back-end.
         * Return true if an interstitial should be requested.  A false value
         * will cause the request intersitial call to be ignored.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        /**
         * Called before a rewarded video will be displayed on the screen.
         * Return false to prevent the rewarded video from being displayed immediately.
         *
         * @param location The location for the Chartboost impression type (e.g. the level name)
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return true;
        }

        /**
         * Called when the SDK has cached a rewarded video.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didCacheRewardedVideo(String location) {

        }

        /**
         * Called when the SDK has failed to load a rewarded video from the Chartboost API.
         *
         * @param location  The location for the Chartboost impression type (e.g. the level name)
         * @param error The reason for the error defined via
         *                  a {@link CBError.CBImpressionError}
         */
        @Override
        public void didFailToLoadRewardedVideo(String location,
                                               CBError.CBImpressionError error) {

        }

        /**
         * Called when the user dismisses the rewarded video.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didDismissRewardedVideo(String location) {

        }

        /**
         * Called after a rewarded video has been viewed completely
         *
         * @param location The location for the Chartboost impression type (e.g. the level name)
         * @param reward      The currency ID of the reward to be rewarded to the user
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {

        }

        /**
         * Called when the rewarded video is closed.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didCloseRewardedVideo(String location) {

        }

        /**
         * Called after a rewarded video has been clicked.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didClickRewardedVideo(String location) {

        }

        /**
         * Called before a rewarded video will be displayed on the screen.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void willDisplayVideo(String location) {

        }

        /**
         * Called after a rewarded video has been displayed on the screen.
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didDisplayRewardedVideo(String location) {

        }

        /**
         * Called before requesting More Apps from the back-end.
         * Return true if More Apps should be requested.
         *
         * @param location The location for the Chartboost impression type (e.g. the level name)
         */
        @Override
        public boolean shouldRequestMoreApps(String location) {
            return true;
        }

        /**
         * Called before the More Apps screen will be displayed.
         * Return false to prevent it from being displayed immediately.
         *
         * @param location The location for the Chartboost impression type (e.g. the level name)
         */
        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true;
        }

        /**
         * Called after  the More Apps screen has been loaded
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didCacheMoreApps(String location) {

        }

        /**
         * Called after the More Apps screen has been displayed
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didDisplayMoreApps(String location) {

        }

        /**
         * Called when the More Apps window is closed
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didCloseMoreApps(String location) {

        }

        /**
         * Called when the More Apps window has been closed
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didDismissMoreApps(String location) {

        }

        /**
         * Called when the More Apps window is clicked
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         */
        @Override
        public void didClickMoreApps(String location) {

        }

        /**
         * Called when the More Apps request has failed to load
         *
         * @param location The location for the Chartboost impression type (e.g. the level
         *                 name)
         * @param error The reason for the error defined via
         *                  {@link CBError.CBImpressionError}
         */
        @Override
        public void didFailToLoadMoreApps(String location,
                                          CBError.CBImpressionError error) {

        }

        /**
         * Called when the impression failed to record a click.
         *
         * @param location The location for the Chartboost impression type
         * @param error    The reason defined via {@link CBError.CBClickError}
         */
        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {

        }
    };

    // BACK BUTTON
    public void onBackPressed() {
        // When Chartboost returns true it has consumed the back press, and nothing else runs.
        if (Chartboost.onBackPressed())
            return;
        else {
        }
    }

    // LOAD INTERSTITIAL
    public void onLoadButtonClick() {
        // Show interstitial at the leaderboard location
        if (Chartboost.hasInterstitial("Leaderboard")) {
            Log.e("chartboost", "Loading Interstitial From Cache");
        }

        // The interstitial is shown whether or not one is cached. The cache check above only adds
        // a log line.
        Chartboost.showInterstitial("Leaderboard");
        Log.e("chartboost", "showInterstitial");
    }

    // LOAD REWARDED VIDEO
    public void onLoadVideoClick(View v) {
        // Show rewarded video at the achievements location
        if (Chartboost.hasRewardedVideo("Achievements")) {

        }
        // The empty hasRewardedVideo check has no effect. The video is always requested.
        Chartboost.showRewardedVideo("Achievements");
    }

    // LOAD MORE APPS
    public void onMoreButtonClick(View v) {
        // Show more apps at the game screen location
        if (Chartboost.hasMoreApps("Game Screen")) {

        }
        // The empty hasMoreApps check has no effect. More Apps is always requested.
        Chartboost.showMoreApps("Game Screen");
    }

    // CREATE BUTTON HANDLERS TO PRECACHE INTERSTITIALS
    public void onPreloadClick(View v) {
        // Cache interstitial at the leaderboard location
        Chartboost.cacheInterstitial("Leaderboard");

    }

    // CREATE BUTTON HANDLERS TO PRECACHE REWARDED VIDEOS
    public void onPreloadVideoClick(View v) {
        // Cache rewarded video at the achievements location
        Chartboost.cacheRewardedVideo("Achievements");
    }

    // CREATE BUTTON HANDLERS TO PRECACHE MOREAPPS
    public void onPreloadMoreAppsClick(View v) {
        // Cache more apps at the game screen location
        Chartboost.cacheMoreApps("Game Screen");
    }

    // Sample Level Info
    public void sendLevelInfo(View v) {
        // Track Level acheived
        String lable = Integer.toString(eventLabel++);
        // Post-increment uses the current values. The first call sends label "1" with level 1, and
        // both counters then move to 2.
        CBAnalytics.trackLevelInfo(lable,
                CBAnalytics.CBLevelType.HIGHEST_LEVEL_REACHED, level_no++, lable);
    }

    // Sample Sub Level Info
    public void sendSubLevelInfo(View v) {
        // Track Level acheived
        String lable = Integer.toString(eventLabel++);
        // The main level is taken once and the sub level is one above it. Starting from level_no
        // 3, this sends 3 and 4, and level_no becomes 4.
        int level = level_no++;
        CBAnalytics.trackLevelInfo(lable,
                CBAnalytics.CBLevelType.HIGHEST_LEVEL_REACHED, level,
                level + 1, lable);
    }

}
