/*
 * Stand-in for the in-app billing v3 helper's inventory (see IabHelper): it owns every item when
 * the stand-in is paid, and none otherwise.
 */
package com.android.vending.billing.util;

public class Inventory {

	private boolean paid;

	Inventory(boolean paid) {
		this.paid = paid;
	}

	/**
	 * Ignores sku; real inventory checks it.
	 */
	public boolean hasPurchase(String sku) { return paid; }
}
