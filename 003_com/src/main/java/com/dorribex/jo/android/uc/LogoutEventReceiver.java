/*
 * Completes the logout that UC.logout starts. Each handler unregisters this instance itself
 * instead of a receiver kept in UC, so a pending init or login receiver is left in place.
 */
package com.dorribex.jo.android.uc;

import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.idsky.single.pack.notifier.LogoutListener;
import com.s1.lib.config.SdkConfig;

/**
 * Reports SDK logout (events 13 and 14) to the LogoutListener, then unregisters; UC.loggedIn is
 * cleared only on success.
 */
final class LogoutEventReceiver extends SDKEventReceiver {
    private static final String TAG = "UC";
    final UC channel;
    final LogoutListener listener;
    LogoutEventReceiver(UC channel, LogoutListener listener) {
        this.channel = channel;
        this.listener = listener;
    }

    @Subscribe(event = 13)
    private void onLogoutSuccess() {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "UC Log out Success.");

        // 账号成功注销的处理
        listener.onSuccess();
        // The flag is cleared only after the listener runs, so code in this package that reads
        // UC.loggedIn inside onSuccess still sees true.
        UC.loggedIn = false;
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this);
    }

    @Subscribe(event = 14)
    private void onLogoutFailed(String msg) {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "UC Login Failed: " + msg);

        listener.onFailed(-1,"UC Log out failed: " + msg);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this);
    }
}
