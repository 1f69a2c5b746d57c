/*
 * Bridges the package's PayResult callbacks to the Idsky plugin result handler. Code 0 becomes
 * success, -2 becomes a cancel, and every other code, such as the -1 from PayHandler's error
 * paths, becomes a failure; each carries pr.msg.
 */
package com.dorribex.jo.android.uc;

import com.idsky.lib.plugin.PluginResultHandler;
import com.idsky.single.pack.entity.PayResult;
import com.idsky.single.pack.notifier.PayResultListener;

final class PayCallbackAdapter implements PayResultListener {
	final DynamicPayment payment;
	final PluginResultHandler handler;

	PayCallbackAdapter(DynamicPayment payment, PluginResultHandler handler) {
		this.payment = payment;
		this.handler = handler;
	}

	@Override
	public final void onPayNotify(PayResult pr) {
		if (pr.code == 0) {
			this.payment.onPaySucceed(handler, pr.msg);
		} else if (pr.code == -2) {
			this.payment.onPayCanncel(handler, pr.msg);
		} else {
			this.payment.onPayFailed(handler, pr.msg);
		}
	}
}
