/*
 * Receives the SDK payment outcome for one PayHandler.payWithType call and reports it through
 * PayHandler.notifyPayResult. The orderId it reports is the product identifier that payWithType
 * passes in. Event 7 reports code 0, and event 8 reports code -2 with the SDK message appended.
 * Both then unregister the handler's payReceiver.
 */
package com.dorribex.jo.android.uc;

import android.os.Bundle;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.idsky.single.pack.notifier.PayResultListener;

final class PayEventReceiver extends SDKEventReceiver {
    final PayHandler payHandler;
    final String orderId;
    final PayResultListener listener;
    PayEventReceiver(PayHandler payHandler, String orderId, PayResultListener listener) {
        this.payHandler = payHandler;
        this.orderId = orderId;
        this.listener = listener;
    }

    /**
     * Marks the result as successful and reports it to the listener.
     * @param data
     */
    @Subscribe(event = 7)
    private void onPaySuccess(Bundle data) {
        data.putString("result", "00");
        PayHandler.notifyPayResult(0, "uc pay success", orderId, listener);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payHandler.payReceiver);
    }

    @Subscribe(event = 8)
    private void onPayCancel(String msg) {
        PayHandler.notifyPayResult(-2, "uc pay cancel" + msg, orderId, listener);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payHandler.payReceiver);
    }
}
