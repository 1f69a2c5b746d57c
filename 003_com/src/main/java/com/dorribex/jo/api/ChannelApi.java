/*
 * Declares the channel-side calls a host can make beyond its own interfaces: login, payment,
 * user-info reporting, account switching, exit, and generic function calls addressed by an integer
 * code. Apart from the four query methods, each method returns void and reports through the
 * listener or notifier it is given.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;

import com.idsky.single.pack.notifier.ChannelLoginListener;
import com.idsky.single.pack.notifier.ExitListener;
import com.idsky.single.pack.notifier.Notifier;
import com.idsky.single.pack.notifier.PayResultListener;
import com.idsky.single.pack.notifier.ReportListener;

import java.util.Map;

/**
 * The channel methods that the host's interfaces do not declare.
 */
public interface ChannelApi {

	int getMethodId();

	void callFunction(Context context, int what, Map<?, ?> param, Notifier notifier);

	void callFunction(Activity activity, int type, Notifier notifier);

	boolean isFunctionSupported(int type);

	void channelLogin(Activity activity, ChannelLoginListener loginListener);

	/**
	 * The three channelPay overloads describe the purchase as a goods string, a pay type with
	 * product id, or a parameter map.
	 */
	void channelPay(Activity activity, String goodsInfo, PayResultListener callback);

	void channelPay(Activity activity, int payType, String productId, PayResultListener callback);

	void channelPay(Activity activity, Map<Object, Object> payParams, PayResultListener listener);

	void reportUserInfo(Activity activity, Map valuesMap, ReportListener reportListener);

	void switchAccount(Activity activity, Notifier notifier);

	boolean isChannelEnable(Activity context);

	void exit(Activity activity, ExitListener exitListener);

	boolean isShowExitDialog();
}
