/*
 * Static helpers that only write one error-level log line per failure kind under a single tag;
 * nothing is thrown or sent anywhere.
 */
package com.talvetro.cats;

import android.util.Log;

/**
 * Reports which login or payment error happened.
 */
public class LdUploadException {
	private static final String TAG = "LdUploadException";

	public static void SdkLoginNetError() {
		Log.e(TAG, "sdk login: network error");
	}

	public static void SdkLoginFail() {
		Log.e(TAG, "sdk login: failed");
	}

	public static void PayNetworkError() {
		Log.e(TAG, "pay: network error");
	}

	public static void PayOtherError() {
		Log.e(TAG, "pay: other error");
	}
}
