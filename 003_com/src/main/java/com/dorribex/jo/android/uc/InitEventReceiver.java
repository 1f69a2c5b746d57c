/*
 * Listens for the SDK init outcome, event 1 for success and event 2 for failure, and only logs it,
 * because UC.init has already told its InitListener of success. Either event unregisters whatever
 * receiver UC.eventReceiver holds at that moment, which init set to this instance.
 */
package com.dorribex.jo.android.uc;

import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.s1.lib.config.SdkConfig;

final class InitEventReceiver extends SDKEventReceiver {
    private static final String TAG = "UC";
    final UC channel;

    InitEventReceiver(UC channel) {
        this.channel = channel;
    }

    @Subscribe(event = 1)
    private void onInitSuccess() {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "UC initialize Success.");

        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(channel.eventReceiver);

    }

    @Subscribe(event = 2)
    private void onInitFailed(final String msg) {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "UC initialize Failed. Reson: " + msg);

        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(channel.eventReceiver);
    }
}
