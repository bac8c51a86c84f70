/*
 * Holds a single premium flag for the running app; it starts false and nothing shown here resets
 * it once it is set true.
 */
package com.pelnolia.hairstyles;

/**
 * The edition of the app: free until the premium upgrade is bought.
 */
public class AppEdition {

	private boolean premium = false;

	public boolean isPremium() { return premium; }

	/**
	 * Called by billing only, once the premium item is owned.
	 */
	public void setPremium(boolean premium) { this.premium = premium; }
}
