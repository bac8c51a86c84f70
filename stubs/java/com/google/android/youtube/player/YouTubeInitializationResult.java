/*
 * Stand-in for the YouTube player API's failure reasons. The stand-in player never fails, so none
 * of these is reported here.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SERVICE_MISSING;

	/**
	 * Always false; the real SERVICE_MISSING is user-recoverable.
	 */
	public boolean isUserRecoverableError() { return false; }

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name()).create();
	}
}
