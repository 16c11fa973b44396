/*
 * Stand-in for Facebook's SDK class FacebookSdk: initialization only logs the app it starts for.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}
