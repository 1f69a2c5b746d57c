// Stand-in for UC's pay SDK: the base class of the pay channels that the SDK loads.
package cn.uc.paysdk.core.channel;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.server.order.PayRequest;

public abstract class BasePayChannel {
    protected String orderId;

    public abstract boolean isModuleAvailable(Context appContext, Bundle params);

    public abstract int getPayType();

    public abstract void init(Context appContext, Bundle params);

    protected abstract void pay(Context appContext, PayRequest request);

    public abstract void preload(Context appContext, Bundle params);

    public abstract String getChannelCode();

    public abstract int getChannelId();

    public abstract String getSdkVersion();

    public int getPayMode() {
        return getPayType();
    }

    /** The host's entry: takes the order of the request, then lets the channel pay it. */
    public void startPay(Context appContext, PayRequest request) {
        orderId = request.getOrderId();
        pay(appContext, request);
    }
}
