/*
 * Callback for payment, with a single method that takes no arguments.
 */
package com.tordetix.callback;

public interface PayCallBack{
	abstract void payCallBack();
}
