/*
 * Stand-in for Facebook's SDK class FacebookException: the error a login or share screen returned.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
