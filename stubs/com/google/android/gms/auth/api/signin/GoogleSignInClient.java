/*
 * Stand-in for Google Sign-In's GoogleSignInClient (Play services auth): its sign-in intent opens
 * Google's sign-in screen, which the host answers (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Intent getSignInIntent() {
		Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN_SCREEN).setPackage("com.google.android.gms");
		intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
		intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.email);
		return intent;
	}
}
