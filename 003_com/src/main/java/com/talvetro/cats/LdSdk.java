/*
 * Process-wide singleton that stores the game activity given to setContext; getContext returns
 * null until then, and the channel id comes from SdkManager.
 */
package com.talvetro.cats;

import android.app.Activity;

import com.s1.lib.internal.SdkManager;

/**
 * Holds the game activity for the glue classes.
 */
public class LdSdk {
	private static final LdSdk instance = new LdSdk();
	private Activity activity;

	public static LdSdk ins() {
		return instance;
	}

	public void setContext(Activity activity) {
		this.activity = activity;
	}

	public Activity getContext() {
		return activity;
	}

	public String getChannelId() {
		return SdkManager.getInstance().getChannelId();
	}
}
