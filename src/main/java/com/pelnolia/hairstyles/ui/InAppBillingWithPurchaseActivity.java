/*
 * Connects every subclass activity to in-app billing. onCreate starts setup; on success it queries
 * owned items, and if the premium SKU is among them it marks the shared AppEdition premium and
 * calls the subclass hook. A purchase started later goes down the same path. Activity results go
 * to the billing helper first, and the helper is disposed when the activity is destroyed.
 */
package com.pelnolia.hairstyles.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.pelnolia.hairstyles.CGHApplication;

/**
 * Base of the app's activities: sets billing up, finds out whether the premium upgrade is owned,
 * and runs its purchase. Subclasses refresh their views in onPremiumPurchased.
 */
public class InAppBillingWithPurchaseActivity extends SherlockFragmentActivity {

	private static final String PremiumSku = "premium";
	/**
	 * Request code the purchase flow is launched with, passed to the helper along with the SKU.
	 */
	private static final int PurchasePremiumRequest = 7780;
	private static final String BillingPublicKey = "YOUR_BILLING_PUBLIC_KEY";

	private IabHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		billingHelper = new IabHelper(this, BillingPublicKey);
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							// A failed inventory query is dropped without notice, which leaves the
							// edition free for this run.
							if (result.isSuccess() && inventory.hasPurchase(PremiumSku)) {
								premiumOwned();
							}
						}
					});
				} else {
					Log.e(getClass().getName(), "Billing setup failed: " + result.getMessage());
				}
			}
		});
	}

	public void launchPurchasePremiumFlow() {
		billingHelper.launchPurchaseFlow(this, PremiumSku, PurchasePremiumRequest, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// The SKU check means a successful purchase of any other item does not unlock
				// premium.
				if (result.isSuccess() && PremiumSku.equals(purchase.getSku())) {
					premiumOwned();
				} else {
					// Covers both a failed flow and a success reported for a different SKU.
					Toast.makeText(getBaseContext(), "Premium purchase failed: " + result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}, "");
	}

	/**
	 * Shared by restore and purchase: the flag is set before the hook runs, so onPremiumPurchased
	 * can already read isPremium as true.
	 */
	private void premiumOwned() {
		CGHApplication.getAppEdition().setPremium(true);
		onPremiumPurchased();
	}

	/**
	 * Called once the premium upgrade is owned, so the subclass can show what it unlocks.
	 */
	protected void onPremiumPurchased() { }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing's own results stop here; every other one goes on to the subclass.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposed after super.onDestroy; the helper must not be used again after this.
		billingHelper.dispose();
	}
}
