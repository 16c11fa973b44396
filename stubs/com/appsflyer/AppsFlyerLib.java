/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: sends nothing to AppsFlyer; each call logs its
 * values (log tag "AppsFlyer"), so a run shows what the game would track.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Setters store nothing here, so the user id, currency and device ids never show up in the
 * trackEvent log lines.
 */
public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setCustomerUserId(String id) {
		Log.i(TAG, "setCustomerUserId " + id);
	}

	public void setCurrencyCode(String code) {
		Log.i(TAG, "setCurrencyCode " + code);
	}

	public void setImeiData(String imei) {
		Log.i(TAG, "setImeiData " + imei);
	}

	public void setAndroidIdData(String androidId) {
		Log.i(TAG, "setAndroidIdData " + androidId);
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + new TreeMap<String, Object>(eventValues));
	}
}
