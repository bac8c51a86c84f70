/*
 * Callback that tells a screen whether an early-access video exists.
 */
package com.pelnolia.hairstyles.ui.youtube;

/**
 * Told whether an early-access video is available.
 */
public interface EarlyAccessState {

	void setEarlyAccessState(boolean hasEarlyAccess);
}
