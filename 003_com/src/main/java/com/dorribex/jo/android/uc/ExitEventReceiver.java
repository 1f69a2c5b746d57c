package com.dorribex.jo.android.uc;

import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.idsky.single.pack.notifier.ExitListener;
import com.s1.lib.config.SdkConfig;

/**
 * Relays the SDK exit dialog result: event 15 confirms the exit and event 16 cancels it. Either
 * ends this dialog, so the receiver then unregisters.
 */
final class ExitEventReceiver extends SDKEventReceiver {
    private static final String TAG = "UC";

    final UC channel;
    final ExitListener listener;
    ExitEventReceiver(UC channel, ExitListener listener) {
        this.channel = channel;
        this.listener = listener;
    }

    @Subscribe(event = 15)
    private void onExitConfirmed(String param) {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "Exit Success: " + param);

        // 退出游戏的处理
        listener.onConfirmed();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this);
    }

    @Subscribe(event = 16)
    private void onExitCanceled(String msg) {
        if (SdkConfig.logEnabled)
            Log.d(TAG, "UC Exit Cancel: " + msg);

        // 取消退出的处理
        listener.onCanceled();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this);
    }
}
