/*
 * Stores the application object in a static field during onCreate, so getInstance returns null
 * until then.
 */
package com.welsatix.thailand.sok;

import android.app.Application;

public class AppContext extends Application {

	private static AppContext Ins;

	public static AppContext getInstance() {
		return Ins;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Ins = this;
	}
}
