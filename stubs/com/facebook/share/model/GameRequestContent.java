/*
 * Stand-in for Facebook's SDK class GameRequestContent: the message and the friend a game request
 * dialog sends it to.
 */
package com.facebook.share.model;

/**
 * Only a message and recipient here, while the real content has more fields.
 */
public class GameRequestContent {

	private final String message;
	private final String to;

	private GameRequestContent(Builder builder) {
		message = builder.message;
		to = builder.to;
	}

	public String getMessage() {
		return message;
	}

	public String getTo() {
		return to;
	}

	public static class Builder {
		private String message;
		private String to;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
