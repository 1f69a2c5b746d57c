// Stand-in for the publishing SDK and its order server: keeps the payment methods that plug-ins register
// and creates orders for them. An order is built from the request, with an id and a time that the
// server makes; it fails for a missing product or an unregistered method.
package com.idsky.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.idsky.lib.bean.PaymentMethod;
import com.s1.lib.internal.SdkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Idsky {
    private static final String TAG = "Idsky";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<Integer, PaymentMethod> methods = new HashMap<Integer, PaymentMethod>();

    public interface OrderCallback {
        void onFailed(String error);

        void onOrderCreated(Map<String, Object> order);
    }

    public static void registerPaymentPlugin(Context context, Class<?> plugin, PaymentMethod method) {
        methods.put(method.methodId, method);
        Log.i(TAG, "payment method " + method.methodId + " (" + method.pluginName + ") registered: "
                + plugin.getName());
    }

    public static void createOrder(Activity activity, int methodId, String productId, String orderId,
            String desc, String userData, float price, final OrderCallback callback) {
        final String error;
        final Map<String, Object> order = new HashMap<String, Object>();
        if (TextUtils.isEmpty(productId)) {
            error = "no product";
        } else if (!methods.containsKey(methodId)) {
            error = "payment method " + methodId + " not registered";
        } else {
            error = null;
            order.put("identifier", productId);
            order.put("name", productId);
            order.put("desc", desc);
            order.put("price", price);
            order.put("order.price", price);
            order.put("order.id", UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> payment = new HashMap<String, Object>();
            payment.put("created", System.currentTimeMillis());
            payment.put("game_id", SdkManager.getInstance().getConfigValue("uc_game_id"));
            order.put("result.payment", payment);
        }
        main.post(new Runnable() {
            public void run() {
                if (error != null) {
                    callback.onFailed(error);
                } else {
                    callback.onOrderCreated(order);
                }
            }
        });
    }
}
