/*
 * Callback for registration, taking an int index and a string array result.
 */
package com.tordetix.callback;

public interface RegCallBack {
	abstract void regCallBack(int index, String[] result);
}
