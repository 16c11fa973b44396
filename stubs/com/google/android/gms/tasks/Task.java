/*
 * Stand-in for Play services' Task: an already completed result, or the exception it failed with.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	public Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	/**
	 * Gives null on failure here, while the real getResult throws.
	 */
	public TResult getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}
}
