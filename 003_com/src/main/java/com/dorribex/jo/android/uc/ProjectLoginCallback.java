/*
 * Receives the project server's answer to UC.projectLogin. With a null listener the answer is only
 * logged and UC.loggedIn is left unchanged. An OK status passes the data, which must be a
 * UserInfo, to onSuccess and then sets UC.loggedIn; any other status reports -1 with the result's
 * message.
 */
package com.dorribex.jo.android.uc;

import android.util.Log;

import com.idsky.single.pack.entity.UserInfo;
import com.idsky.single.pack.notifier.LoginListener;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginCallResult;
import com.s1.lib.plugin.PluginResultListener;

final class ProjectLoginCallback implements PluginResultListener {
    private final static String TAG = "UC";
    final UC channel;
    final LoginListener listener;

    ProjectLoginCallback(UC channel, LoginListener listener) {
        this.channel = channel;
        this.listener = listener;
    }
    @Override
    public void onHandlePluginResult(PluginCallResult result) {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "message: " + result.getData());

        if (listener != null) {
            if (PluginCallResult.Status.OK == result.getStatus()) {
                listener.onSuccess((UserInfo) result.getData());
                UC.loggedIn = true;
            } else {
                listener.onFailed(-1, result.getMessage());
            }
        }
    }
}
