/*
 * Stand-in for Facebook's SDK class LoginManager: starts Facebook's login screen for result (action
 * ACTION_LOGIN, request code REQUEST_CODE, the read permissions in EXTRA_PERMISSIONS) and turns the
 * screen's result into the current AccessToken and the callback's success, cancel or error.
 * The screen answers RESULT_OK with EXTRA_USER_ID and EXTRA_TOKEN, RESULT_CANCELED, or EXTRA_ERROR.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

	public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
	public static final int REQUEST_CODE = 0xFB01;
	public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.PERMISSIONS";
	public static final String EXTRA_USER_ID = "com.facebook.stand_in.USER_ID";
	public static final String EXTRA_TOKEN = "com.facebook.stand_in.TOKEN";
	public static final String EXTRA_ERROR = "com.facebook.stand_in.ERROR";

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * Permissions are passed on unchecked here, while the real SDK throws a FacebookException when
	 * one is a publish permission.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
			String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
			if (error != null) {
				callback.onError(new FacebookException(error));
			} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
				AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID));
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callback.onCancel();
			} else {
				callback.onError(new FacebookException("login answered without an access token"));
			}
		});
	}

	public void logOut() {
		// Only the token is cleared here, while the real logOut also clears the current Profile.
		AccessToken.setCurrentAccessToken(null);
	}
}
