/*
 * Plugs UC payment into the Idsky payment framework. notifyAddPayment describes the method to
 * Idsky and registers this class as its plugin. A later pay call goes to a fresh PayHandler, and
 * PayCallbackAdapter turns each PayResult back into a PluginResult through onPaySucceed,
 * onPayCanncel or onPayFailed. The remaining overrides return fixed values or only log.
 */
package com.dorribex.jo.android.uc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.idsky.android.Idsky;
import com.idsky.lib.bean.PaymentMethod;
import com.idsky.lib.plugin.PluginResult;
import com.idsky.lib.plugin.PluginResultHandler;
import com.idsky.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.SdkManager;
import com.s1.lib.internal.SdkPlugin;

import java.util.HashMap;

public class DynamicPayment extends DynamicPaymentPlugin implements SdkPlugin {
	private static final String TAG = "DynamicPayment";
	/**
	 * Registered as the method id in notifyAddPayment and reported in every PayResult this package
	 * builds.
	 */
	public static int PAY_METHOD_ID = 38;
	/**
	 * Builds the method descriptor and registers it, passing flag and priority through as given.
	 * Any exception, including a failed class lookup, is logged when logging is on and then
	 * swallowed, so the caller is never told that registration failed.
	 */
	public static void notifyAddPayment() {
		PaymentMethod ums = new PaymentMethod();
		ums.description = "UC Pay";
		ums.addIfNoMethods = false;
		ums.isEnabled = true;
		ums.flag = 536870912L;
		ums.methodId = PAY_METHOD_ID;
		ums.needCreateOrderFromServer = true;
		ums.needNetworkFilter = true;
		ums.pluginName = "uc_pay";
		ums.methodLabelStringId = "uc_pay";
		ums.priority = 10;

		try {
			ClassLoader cl = DynamicPayment.class.getClassLoader();
			// Loads the class object without running static initializers, since initialize is
			// false; the class registered is this same class.
			Class puc = Class.forName(DynamicPayment.class.getName(), false, cl);
			// register this class as the payment plugin
			Idsky.registerPaymentPlugin(SdkManager.getInstance().getContext(), puc,
					ums);
		} catch (Exception e) {
			if (SdkConfig.logEnabled)
				Log.e(TAG, "notifyAddPayment failed errormsg:" + e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	protected void onInitialize(Context context) {


	}

	/**
	 * Called when the activity goes to the background.
	 *
	 * @param activity
	 */
	@Override
	public void onPause(Activity activity) {
		if (SdkConfig.logEnabled)
			Log.i(TAG, "onPause");
	}

	/**
	 * Called before the activity is destroyed.
	 *
	 * @param activity
	 */
	@Override
	public void onDestroy(Activity activity) {

		if (SdkConfig.logEnabled)
			Log.d(TAG, "onDestroy");
	}

	/**
	 * Expects the calling Activity under "context" in callInfo; a non-Activity value fails the
	 * cast. Each call gets its own PayHandler, so each payment has its own receiver, and the
	 * adapter routes the outcome back to handler.
	 */
	@Override
	public void pay(HashMap<String, Object> callInfo, PluginResultHandler handler) {
		Activity activity = (Activity) callInfo.get("context");
		PayHandler payHandler = new PayHandler();
		payHandler.pay2(activity, callInfo,  new PayCallbackAdapter(this, handler));
	}


	private boolean isPayApkInstalled(Context context) {
		boolean isInstalled = true;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo("com.vivo.sdkplugin", 0);
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	@Override
	public int getCreateOrderPoint(PaymentMethod method) {
		return 1;
	}



	@Override
	public long geNonce() {
		return 0;
	}

	@Override
	public String getSign() {
		return null;
	}

	@Override
	public void onFail(Context context, int code, String message) {

	}

	@Override
	public void onSuccuess(Context context, String result) {

	}

	/**
	 * The three result helpers wrap msg in a PluginResult with ERROR, OK or CANCEL status; a null
	 * handler makes each of them a no-op.
	 */
	protected void onPayFailed(PluginResultHandler handler, Object msg) {
		if (handler != null) {
			PluginResult pr = new PluginResult(PluginResult.Status.ERROR, msg);
			handler.onHandlePluginResult(pr);
		}
	}

	protected void onPaySucceed(PluginResultHandler handler, Object msg) {
		if (handler != null) {
			PluginResult pr = new PluginResult(PluginResult.Status.OK, msg);
			handler.onHandlePluginResult(pr);
		}
	}

	protected void onPayCanncel(PluginResultHandler handler, Object msg) {
		if (handler != null) {
			PluginResult pr = new PluginResult(PluginResult.Status.CANCEL, msg);
			handler.onHandlePluginResult(pr);
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
