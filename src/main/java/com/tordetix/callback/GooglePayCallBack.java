/*
 * Callback for Google payment, taking an int index and a message string.
 */
package com.tordetix.callback;

public interface GooglePayCallBack{
	abstract void googlePayCallBack(int index, String message);
}
