// Stand-in for the publishing SDK: the base of a payment plug-in that registers itself at run time.
package com.idsky.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.idsky.lib.bean.PaymentMethod;
import com.idsky.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public abstract class DynamicPaymentPlugin {
    protected abstract void onInitialize(Context context);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void pay(HashMap<String, Object> callInfo, PluginResultHandler handler);

    public abstract int getCreateOrderPoint(PaymentMethod method);

    public abstract long geNonce();

    public abstract String getSign();

    public abstract void onFail(Context context, int code, String message);

    public abstract void onSuccuess(Context context, String result);

    public abstract boolean isEnabled();
}
