/*
 * Stand-in for Facebook's SDK class GraphRequest: sends a Graph API request (path, parameters and
 * access_token in the query string) on a background thread and calls back on the main thread with
 * a GraphResponse. The Graph address is the system property facebook.graph.url, Facebook's by default.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GraphRequest {

	public static final String GRAPH_URL_PROPERTY = "facebook.graph.url";
	public static final String DEFAULT_GRAPH_URL = "https://graph.facebook.com/";

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	/** A whole address (a paging link) used instead of the Graph address and path, or null. */
	private final String url;
	private final HttpMethod httpMethod;
	private Bundle parameters;
	private Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this(accessToken, graphPath, null, parameters, httpMethod, callback);
	}

	GraphRequest(AccessToken accessToken, String graphPath, String url, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.url = url;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, response -> {
			JSONObject json = response.getJSONObject();
			callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
		});
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
				response -> callback.onCompleted(response.getJSONObject(), response));
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
	}

	public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
		return new GraphRequest(accessToken, id, null, HttpMethod.DELETE, callback);
	}

	AccessToken getAccessToken() {
		return accessToken;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Returns nothing here, while the real method returns the GraphRequestAsyncTask that runs the
	 * request.
	 */
	public void executeAsync() {
		final Callback callback = this.callback;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final GraphResponse response = execute();
			if (callback != null) {
				main.post(() -> callback.onCompleted(response));
			}
		}).start();
	}

	private GraphResponse execute() {
		StringBuilder address = new StringBuilder(url != null ? url
				: System.getProperty(GRAPH_URL_PROPERTY, DEFAULT_GRAPH_URL) + graphPath);
		try {
			if (parameters != null) {
				// Every parameter goes into the query string, even for POST and DELETE, whereas
				// the real SDK sends a POST's parameters in its body.
				for (String key : parameters.keySet()) {
					addQuery(address, key, parameters.getString(key));
				}
			}
			if (accessToken != null) {
				addQuery(address, "access_token", accessToken.getToken());
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
			connection.setRequestMethod(httpMethod == null ? "GET" : httpMethod.name());
			int status = connection.getResponseCode();
			InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
			String body = "";
			if (in != null) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				in.close();
			}
			connection.disconnect();
			return GraphResponse.fromAnswer(this, status, body);
		} catch (IOException e) {
			return new GraphResponse(this, null, new FacebookRequestError(-1, e.toString()));
		}
	}

	private static void addQuery(StringBuilder address, String key, String value) throws UnsupportedEncodingException {
		address.append(address.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value, "UTF-8"));
	}

	@Override
	public String toString() {
		return "{Request " + httpMethod + " " + (url != null ? url : graphPath) + ", parameters:" + parameters + "}";
	}
}
