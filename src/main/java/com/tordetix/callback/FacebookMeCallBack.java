/*
 * Callback receiving a JSON object and a Facebook Graph response in one call.
 */
package com.tordetix.callback;

import com.facebook.GraphResponse;

import org.json.JSONObject;

public interface FacebookMeCallBack {

	abstract void facebookMeCallBack(JSONObject JsonObject,GraphResponse response);
}
