/*
 * Stand-in for Facebook's SDK class ShareDialog: starts Facebook's share dialog for result (action
 * ACTION_SHARE, request code REQUEST_CODE, the text in EXTRA_DESCRIPTION and the link in EXTRA_URL);
 * its result reaches the registered callback through the CallbackManager: RESULT_OK (post id in
 * EXTRA_POST_ID) is a success, EXTRA_ERROR an error, anything else a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
	public static final int REQUEST_CODE = 0xFB02;
	public static final String EXTRA_DESCRIPTION = "com.facebook.stand_in.DESCRIPTION";
	public static final String EXTRA_URL = "com.facebook.stand_in.URL";
	public static final String EXTRA_POST_ID = "com.facebook.stand_in.POST_ID";
	public static final String EXTRA_ERROR = "com.facebook.stand_in.ERROR";

	private final Context context;

	public ShareDialog(Context context) {
		this.context = context;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
			String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
			if (error != null) {
				callback.onError(new FacebookException(error));
			} else if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
			} else {
				callback.onCancel();
			}
		});
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(ACTION_SHARE);
		intent.putExtra(EXTRA_DESCRIPTION, content.getContentDescription());
		intent.putExtra(EXTRA_URL, content.getContentUrl() == null ? null : content.getContentUrl().toString());
		((Activity) context).startActivityForResult(intent, REQUEST_CODE);
	}
}
