/*
 * Callback for Facebook login, taking an int index and a message string.
 */
package com.tordetix.callback;

public interface FacebookLoginCallBack {

		abstract void facebookLoginCallBack(int index, String message);
}
