/*
 * Stand-in for Facebook's SDK class GameRequestDialog: starts Facebook's game request dialog for
 * result (action ACTION_GAME_REQUEST, request code REQUEST_CODE, EXTRA_MESSAGE and EXTRA_TO).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

/**
 * There is no registerCallback here, so the dialog's result reaches no callback, unlike the real
 * dialog.
 */
public class GameRequestDialog {

	public static final String ACTION_GAME_REQUEST = "com.facebook.stand_in.GAME_REQUEST";
	public static final int REQUEST_CODE = 0xFB03;
	public static final String EXTRA_MESSAGE = "com.facebook.stand_in.MESSAGE";
	public static final String EXTRA_TO = "com.facebook.stand_in.TO";

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(GameRequestContent content) {
		Intent intent = new Intent(ACTION_GAME_REQUEST);
		intent.putExtra(EXTRA_MESSAGE, content.getMessage());
		intent.putExtra(EXTRA_TO, content.getTo());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
