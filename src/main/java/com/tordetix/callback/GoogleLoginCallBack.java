/*
 * Callback for Google login, taking an int index and a message string.
 */
package com.tordetix.callback;

public interface GoogleLoginCallBack {

	abstract void googleLoginCallBack(int index, String message);
}
