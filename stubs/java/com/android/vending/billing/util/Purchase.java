/*
 * Stand-in for the in-app billing v3 helper's purchase record (see IabHelper).
 */
package com.android.vending.billing.util;

public class Purchase {

	private String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() { return sku; }
}
