/*
 * Stand-in for Facebook's SDK class LoginButton: a click has LoginManager start Facebook's login
 * screen from the button's activity with the button's read permissions.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	private List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context) {
		super(context);
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// Starts login even when a token is current, where the real button offers logout.
		LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), readPermissions);
		return true;
	}
}
