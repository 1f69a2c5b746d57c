/*
 * Turns an order-creation callback into a payment call. On success, six fields of the returned map
 * are copied into a new parameter map and the static order fields on PayHandler are updated. The
 * listener is told about the order if it can take it, and then PayHandler.payWithType starts the
 * payment. On failure, the listener gets a -1 result through the owning PayHandler.
 */
package com.dorribex.jo.android.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.idsky.android.Idsky;
import com.idsky.single.pack.entity.PayResult;
import com.idsky.single.pack.notifier.PayOrderListener;
import com.idsky.single.pack.notifier.PayResultListener;
import com.s1.lib.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

final class OrderCallbackAdapter implements Idsky.OrderCallback {
	final Activity activity;
	final int payType;
	final String productId;
	final String extra;
	final PayResultListener resultListener;

	final PayHandler owner;

	OrderCallbackAdapter(PayHandler owner, String productId,
			PayResultListener resultListener, String extra, Activity activity,
			int payType) {
		this.owner = owner;
		this.productId = productId;
		this.resultListener = resultListener;
		this.extra = extra;
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public void onFailed(String error) {
		// With no listener, a failed order creation is not reported at all.
		if (resultListener != null) {
			if (TextUtils.isEmpty(error)) {
				error = "create order failed";
			}
			owner.notifyPayResult(-1, error, this.extra,
					resultListener);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onOrderCreated(Map<String, Object> map) {
		if (SdkConfig.logEnabled) {
			Log.d("UCPay", "payWithCreateOrder payParams:" + map);
		}

		Map<String, Object> payParams = new HashMap<String, Object>();
		payParams.put("identifier", map.get("identifier"));
		payParams.put("name", map.get("name"));
		payParams.put("price", map.get("price"));
		payParams.put("order.id", map.get("order.id"));
		payParams.put("order.price", map.get("order.price"));
		payParams.put("desc", map.get("desc"));
		// The nested payment map supplies the creation time and game id. If it is absent,
		// PayHandler.payTime and payInfo keep whatever an earlier order left in them.
		Map<String, Object> result = (Map<String, Object>) (map .get("result.payment"));
		if (result != null) {
			PayHandler.payTime = (Long) result.get("created");
			payParams.put("gameId", result.get("game_id"));
			PayHandler.payInfo =  (String) map.get("order.id");
		}
		PayHandler.payExtraInfo = this.productId;
		// Only listeners that are also PayOrderListener get the created order
		try {
			((PayOrderListener) resultListener).onCreateOrder(new PayResult(0, "order", extra, DynamicPayment.PAY_METHOD_ID, 1, PayHandler.payInfo, PayHandler.payExtraInfo, PayHandler.payTime));
			if (SdkConfig.logEnabled) {
				Log.d("UCPay", "PayOrderListener");
			}
		} catch (Exception e) {
			if (SdkConfig.logEnabled) {
				Log.d("UCPay", "PayResultListener");
			}
		}

		// Reached in every case, whether or not the listener took the created order.
		owner.payWithType(activity, payType, payParams, resultListener);

	}
}
