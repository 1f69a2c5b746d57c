/*
 * Waits for the result of the SDK login that UC.login starts for login type 205, and passes it on
 * either to the project server login or to the LoginListener.
 */
package com.dorribex.jo.android.uc;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.idsky.single.pack.notifier.LoginListener;
import com.s1.lib.config.SdkConfig;

final class LoginEventReceiver extends SDKEventReceiver {
    private static final String TAG = "UC";
    final UC channel;
    final Activity activity;
    final LoginListener listener;
    LoginEventReceiver(UC channel, Activity activity, LoginListener listener) {
        this.channel = channel;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * A non-empty sid is stored in UC.token, which projectLogin sends as sid for type 205, and the
     * receiver is then unregistered. A null or empty sid falls back to projectLogin with type 204,
     * which sends no sid, and the receiver stays registered.
     */
    @Subscribe(event = 4)
    private void onLoginSuccess(String sid) {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "UC Login Success. Token received: " + (sid != null && sid.length() > 0));

        //为空时，sid不能为""直接传额
        if (sid != null && !sid.equals("")) {
            channel.token = sid;
            channel.projectLogin(activity, UC.loginInfo.loginType, listener);
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(channel.eventReceiver);
        } else {
            channel.projectLogin(activity, 204, listener);
        }
    }

    /**
     * A failure reports code -1 straight to the listener and never reaches the project server.
     */
    @Subscribe(event = 5)
    private void onLoginFailed(final String msg) {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "UC Login Failed: " + msg);

        listener.onFailed(-1,"UC Login failed: " + msg);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(channel.eventReceiver);
    }
}
