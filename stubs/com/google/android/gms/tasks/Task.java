// Stand-in for Google Play services' Task: a task that has already finished.
package com.google.android.gms.tasks;

public final class Task<TResult> {

	private final Exception exception;

	public Task(Exception exception) {
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Exception getException() {
		return exception;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
