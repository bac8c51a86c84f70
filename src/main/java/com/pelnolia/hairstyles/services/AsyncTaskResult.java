/*
 * Carries either a value or an exception out of background work, so that a task's single return
 * value can describe both outcomes.
 */
package com.pelnolia.hairstyles.services;

/**
 * The outcome of background work: its result, or the exception that stopped it.
 */
public class AsyncTaskResult<T> {

	private T result;
	private Exception exception;

	public AsyncTaskResult(T result) {
		this(result, null);
	}

	public AsyncTaskResult(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean hasError() { return exception != null; }

	public T getResult() { return result; }

	public Exception getException() { return exception; }

	public String getErrorDescription() {
		// Joins the exception's simple class name and its message, for example "IOException:
		// timeout"; returns null when there was no error.
		return exception == null ? null : exception.getClass().getSimpleName() + ": " + exception.getMessage();
	}
}
