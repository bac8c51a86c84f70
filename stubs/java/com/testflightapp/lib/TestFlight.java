/*
 * Stand-in for the TestFlight SDK's remote log: messages go to the device log only.
 */
package com.testflightapp.lib;

import android.util.Log;

public class TestFlight {

	public static void log(String message) {
		Log.i("TestFlight", message);
	}
}
