/*
 * Stand-in for the Chartboost SDK's CBAnalytics: level tracking is logged (log tag "Chartboost").
 */
package com.chartboost.sdk.Tracking;

import android.util.Log;

public class CBAnalytics {

	public enum CBLevelType { HIGHEST_LEVEL_REACHED }

	/**
	 * Nothing is sent to Chartboost here, as the real SDK does.
	 */
	public static void trackLevelInfo(String eventLabel, CBLevelType type, int mainLevel, String description) {
		Log.i("Chartboost", "trackLevelInfo " + eventLabel + " " + type + " level " + mainLevel + " " + description);
	}

	public static void trackLevelInfo(String eventLabel, CBLevelType type, int mainLevel, int subLevel, String description) {
		Log.i("Chartboost", "trackLevelInfo " + eventLabel + " " + type + " level " + mainLevel + "." + subLevel + " " + description);
	}
}
