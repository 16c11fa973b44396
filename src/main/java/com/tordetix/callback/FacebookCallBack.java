/*
 * Callback with one method that receives a Facebook Graph API response.
 */
package com.tordetix.callback;

import com.facebook.GraphResponse;

public interface FacebookCallBack {

		abstract void facebookCallBack(GraphResponse response);

}
