/*
 * Callback receiving a JSON array and a Facebook Graph response in one call.
 */
package com.tordetix.callback;

import com.facebook.GraphResponse;

import org.json.JSONArray;

public interface FacebookFriendListCallBack {

		abstract void facebookFriendListCallBack(JSONArray TablesJsonArray, GraphResponse response);
}
