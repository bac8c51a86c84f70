/*
 * Stand-in for the in-app billing v3 helper's result type (see IabHelper).
 */
package com.android.vending.billing.util;

public class IabResult {

	private int response;
	private String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }

	public boolean isFailure() { return !isSuccess(); }

	public String getMessage() { return message; }
}
