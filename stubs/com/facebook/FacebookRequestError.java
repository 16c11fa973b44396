/*
 * Stand-in for Facebook's SDK class FacebookRequestError: why a Graph request failed (the HTTP status,
 * -1 when the server could not be reached, and the Graph error's message).
 */
package com.facebook;

public class FacebookRequestError {

	private final int statusCode;
	private final String message;

	FacebookRequestError(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError status:" + statusCode + ", message:" + message + "}";
	}
}
