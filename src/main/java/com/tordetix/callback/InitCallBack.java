/*
 * Callback for initialization, taking an int index and a message string.
 */
package com.tordetix.callback;

public interface InitCallBack {
	abstract void initCallBack(int index, String message);
}
