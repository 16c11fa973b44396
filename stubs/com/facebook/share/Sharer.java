/*
 * Stand-in for Facebook's SDK interface Sharer: holds the result of a share (the post's id).
 */
package com.facebook.share;

public interface Sharer {

	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
