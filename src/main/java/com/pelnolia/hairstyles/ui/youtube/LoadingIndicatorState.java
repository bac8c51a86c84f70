/*
 * Screens implement this; adapters call it with true when work starts and false when it ends.
 */
package com.pelnolia.hairstyles.ui.youtube;

/**
 * Shows or hides a loading indicator while background work runs.
 */
public interface LoadingIndicatorState {

	void setLoadingState(boolean isLoading);
}
