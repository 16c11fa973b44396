/*
 * Stand-in for Facebook's SDK class Utility: the one string check the app uses.
 */
package com.facebook.internal;

public class Utility {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
