/*
 * Stand-in for the Lenovo ad banner library: shows no ad, only logs that the launch called it.
 */
package ru.lenovo;

import android.app.Activity;
import android.util.Log;

public class banner_2 {

	public static void lenovo(Activity activity) {
		Log.i("banner_2", "lenovo banner for " + activity.getClass().getName());
	}
}
