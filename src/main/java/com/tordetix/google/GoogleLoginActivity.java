/*
 * Short-lived activity that runs Google sign-in only when started with extra "action" set to 1 and
 * finishes at once otherwise. It asks for an id token for the web client id in GamePipTools and
 * for the email. It posts the outcome to the static GamePipSdk.googleLoginCallBack, which must be
 * set before this activity starts, and then finishes.
 */
package com.tordetix.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.tordetix.sdk.GamePipSdk;
import com.tordetix.tools.GamePipTools;

/**
 * Google sign-in (action 1): reports 0 and id@@@idToken, or non-zero and the reason, to
 * GamePipSdk.googleLoginCallBack, then finishes.
 */
public class GoogleLoginActivity extends Activity
{
	public static final int REQUEST_CODE_SIGN_IN = 9001;

	private static final String TAG = "GoogleLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getIntent().getIntExtra("action", 0) == 1)
		{
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(GamePipTools.google_client_id_for_web).requestEmail().build();
			// The sign-in screen answers through onActivityResult under REQUEST_CODE_SIGN_IN,
			// which is the only request code handled there.
			startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), REQUEST_CODE_SIGN_IN);
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode != REQUEST_CODE_SIGN_IN)
		{
			return;
		}
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		if (task.isSuccessful())
		{
			GoogleSignInAccount account = task.getResult();
			Log.i(TAG, "signed in " + account.getEmail());
			// For example, id "g1" and token "tk" give "g1@@@tk".
			GamePipSdk.googleLoginCallBack.googleLoginCallBack(0, account.getId() + "@@@" + account.getIdToken());
		}
		else
		{
			GamePipSdk.googleLoginCallBack.googleLoginCallBack(1,
					"google sign-in failed: " + task.getException().getMessage());
		}
		// Finishes after either outcome so control returns to the activity that started the
		// sign-in.
		finish();
	}
}
