/*
 * Callback for Google logout, taking an int index and a message string.
 */
package com.tordetix.callback;

public interface GoogleLogoutCallBack {

	abstract void googleLogoutCallBack(int index, String message);
}
