package com.pelnolia.hairstyles.ui;

/**
 * Listen to upgrade in features.
 */
public interface OnPremiumPurchased {
    /**
     * Called after a premium upgrade is bought, so the listener can refresh what it unlocks.
     */
    public void premiumPurchased();
}
