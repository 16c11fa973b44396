/*
 * Stand-in for Google Sign-In's GoogleSignIn (Play services auth). No Google account service runs here:
 * the sign-in intent (action ACTION_SIGN_IN_SCREEN, extras EXTRA_SERVER_CLIENT_ID and EXTRA_REQUEST_EMAIL)
 * is Google's screen, answered by the host with an activity result whose data carries EXTRA_ID, EXTRA_EMAIL
 * and EXTRA_ID_TOKEN for a signed-in account, or EXTRA_ERROR (or no data at all) for a failure or cancel.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

	public static final String ACTION_SIGN_IN_SCREEN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
	public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_ID_TOKEN = "idToken";
	public static final String EXTRA_ERROR = "error";

	private GoogleSignIn() {
	}

	/**
	 * The activity is ignored here, while the real client is tied to it.
	 */
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra(EXTRA_ID) == null) {
			String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
			// Fails with a plain Exception here, where the real task fails with an ApiException
			// that carries a status code.
			return new Task<>(null, new Exception(error != null ? error : "sign-in canceled"));
		}
		return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
				data.getStringExtra(EXTRA_ID_TOKEN)), null);
	}
}
