package com.pelnolia.hairstyles.services;

/**
 * Receives the outcome of an asynchronous service call on the main thread.
 */
public interface ServiceCallback<T> {

	/**
	 * @param result the result, or null when the call failed.
	 * @param exception the failure, or null when the call succeeded.
	 */
	void onCompleted(T result, Exception exception);
}
