/*
 * Stand-in for Facebook's SDK class GraphResponse: the JSON object a Graph request was answered
 * with, or its error; gives the request for the answer's next or previous page.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {

	public enum PagingDirection {
		NEXT, PREVIOUS
	}

	private final GraphRequest request;
	private final JSONObject json;
	private final FacebookRequestError error;

	GraphResponse(GraphRequest request, JSONObject json, FacebookRequestError error) {
		this.request = request;
		this.json = json;
		this.error = error;
	}

	/** The answer with that HTTP status and body: its JSON object, or an error when it is one. */
	static GraphResponse fromAnswer(GraphRequest request, int status, String body) {
		JSONObject json = null;
		try {
			// Only an object body is taken here, so a JSON array answer ends as an error, unlike
			// the real class, which keeps arrays too.
			json = new JSONObject(body);
		} catch (JSONException e) {
			// not a JSON object: an error below
		}
		JSONObject error = json == null ? null : json.optJSONObject("error");
		if (status / 100 == 2 && json != null && error == null) {
			return new GraphResponse(request, json, null);
		}
		String message = error != null ? error.optString("message") : "HTTP " + status + " " + body;
		return new GraphResponse(request, null, new FacebookRequestError(status, message));
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public FacebookRequestError getError() {
		return error;
	}

	/** A GET request of the answer's paging link in that direction, or null when it has none. */
	public GraphRequest getRequestForPagedResults(PagingDirection direction) {
		JSONObject paging = json == null ? null : json.optJSONObject("paging");
		String link = paging == null ? "" : paging.optString(direction == PagingDirection.NEXT ? "next" : "previous");
		if (link.isEmpty()) {
			return null;
		}
		return new GraphRequest(request.getAccessToken(), null, link, null, HttpMethod.GET, null);
	}

	@Override
	public String toString() {
		return "{Response " + (error != null ? "error:" + error : "json:" + json) + "}";
	}
}
