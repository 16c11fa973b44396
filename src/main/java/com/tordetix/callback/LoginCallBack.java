/*
 * Callback for login, taking an int index and a string array result.
 */
package com.tordetix.callback;

public interface LoginCallBack {
	
	abstract void loginCallBack(int index, String[] result);
}
