/*
 * Stand-in for the Chartboost SDK's Chartboost: shows no ads; each call is logged (log tag
 * "Chartboost"). cache* remembers the location, has* answers from it, show* uses it up.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static final Set<String> cached = new HashSet<String>();
	private static ChartboostDelegate delegate;

	/**
	 * The activity and appSignature are ignored here, while the real SDK uses them to start its
	 * session and identify the app.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "startWithAppId " + appId);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		Log.i(TAG, "setLoggingLevel " + level);
	}

	/**
	 * The delegate is kept but never called here, whereas the real SDK reports caching, display,
	 * clicks and failures to it.
	 */
	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	/** No ad is ever on screen, so the back press is never consumed. */
	public static boolean onBackPressed() {
		Log.i(TAG, "onBackPressed");
		return false;
	}

	public static void cacheInterstitial(String location) {
		cache("interstitial", location);
	}

	public static void cacheRewardedVideo(String location) {
		cache("rewarded video", location);
	}

	public static void cacheMoreApps(String location) {
		cache("more apps", location);
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains("interstitial:" + location);
	}

	public static boolean hasRewardedVideo(String location) {
		return cached.contains("rewarded video:" + location);
	}

	public static boolean hasMoreApps(String location) {
		return cached.contains("more apps:" + location);
	}

	public static void showInterstitial(String location) {
		show("interstitial", location);
	}

	public static void showRewardedVideo(String location) {
		show("rewarded video", location);
	}

	public static void showMoreApps(String location) {
		show("more apps", location);
	}

	private static void cache(String kind, String location) {
		Log.i(TAG, "cache " + kind + " at " + location);
		cached.add(kind + ":" + location);
	}

	private static void show(String kind, String location) {
		boolean fromCache = cached.remove(kind + ":" + location);
		Log.i(TAG, "show " + kind + " at " + location + (fromCache ? " (cached)" : ""));
	}
}
