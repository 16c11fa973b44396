/*
 * Stand-in for Facebook's SDK interface FacebookCallback: hears the outcome of a login or share.
 */
package com.facebook;

public interface FacebookCallback<T> {

	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
