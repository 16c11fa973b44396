/*
 * Stand-in for Facebook's SDK class ShareLinkContent: the text and link a share dialog posts.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

	private final String contentDescription;
	private final Uri contentUrl;

	private ShareLinkContent(Builder builder) {
		contentDescription = builder.contentDescription;
		contentUrl = builder.contentUrl;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public static class Builder {
		private String contentDescription;
		private Uri contentUrl;

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
