/*
 * Adapts the UC game SDK to the ChannelApiPlugin contract for init, login, logout, payment and
 * exit. Each SDK action registers an SDKEventReceiver subclass and calls the SDK; the receiver
 * later reports to the caller's listener and unregisters. If the call throws at once, the method
 * reports the failure itself. Login takes two steps: the SDK login yields a sid, and projectLogin
 * then sends it with device ids through the channelUser plugin.
 */
package com.dorribex.jo.android.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.idsky.single.pack.entity.LoginInfo;
import com.idsky.single.pack.entity.PayResult;
import com.idsky.single.pack.notifier.ExitListener;
import com.idsky.single.pack.notifier.InitListener;
import com.idsky.single.pack.notifier.LoginListener;
import com.idsky.single.pack.notifier.LogoutListener;
import com.idsky.single.pack.notifier.Notifier;
import com.idsky.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChannelApiPlugin;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.SdkManager;
import com.s1.lib.internal.SdkPlugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.util.DeviceUtil;

import java.util.HashMap;

public class UC extends ChannelApiPlugin implements SdkPlugin, OnLifeCycleListener {

	private static final String TAG = "UC";
	/**
	 * Set by setLoginInfo and read by login and LoginEventReceiver; it stays null until then, so
	 * setLoginInfo must come before login.
	 */
	static LoginInfo loginInfo = null;
	/**
	 * Set by ProjectLoginCallback on a successful project login and cleared by
	 * LogoutEventReceiver.
	 */
	static boolean loggedIn = false;
	private static int initState = 0;
    /**
     * The sid from the last successful SDK login, which projectLogin sends for type 205.
     */
    String token = "";
	/**
	 * Holds the receiver from the latest init or login; their receivers unregister whatever it
	 * holds when they finish.
	 */
	SDKEventReceiver eventReceiver = null;

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onCreate(Activity activity, Bundle bundle) {
		if (SdkConfig.logEnabled)
			Log.d(TAG, "OnCreate Success.");
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onApplicationCreate(Context context) {
	}

	@Override
	public void attachBaseContext(Context context) {
	}

	@Override
	public void init(final Activity activity, InitListener listener) {
		// The InitListener hears success before the SDK is initialised; the SDK's real outcome
		// reaches only InitEventReceiver, which logs it.
		listener.onSuccess();
		eventReceiver = new InitEventReceiver(this);
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		try {
			UCOrientation orientation = null;
			// Landscape maps to LANDSCAPE, and every other configuration value, including
			// undefined, maps to PORTRAIT.
			int screenOrientation = activity.getResources().getConfiguration().orientation;
			if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE
			) {orientation = UCOrientation.LANDSCAPE;} else {orientation = UCOrientation.PORTRAIT;}

			//设置SDKParams
			SDKParams sdkParams = new SDKParams();
			GameParamInfo gpi = new GameParamInfo();
			// uc_game_id must hold a decimal integer: Integer.valueOf throws NumberFormatException
			// otherwise, and only AliLackActivityException is caught below.
			String game_id = SdkManager.getInstance().getConfigValue("uc_game_id");
			int gameId = Integer.valueOf(game_id);
			gpi.setGameId(gameId);
			gpi.setOrientation(orientation);
			sdkParams.put("gameParams", gpi);
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams, true);

		} catch (AliLackActivityException e) {
			if (SdkConfig.logEnabled)
				Log.d(TAG, "UC initialize Failed.");
			e.printStackTrace();
		}
	}

	@Override
	public void setLoginInfo(Activity activity, LoginInfo login_info) {
		loginInfo = login_info;
	}

	@Override
	public void login(final Activity activity, LoginListener listener) {
		// Type 204 goes straight to projectLogin. Type 205 first runs the SDK login, whose sid
		// LoginEventReceiver passes on. Any other type does nothing, and the listener is never
		// called.
		if (loginInfo.loginType == 204) {
			//重新登录项目服务器
			projectLogin(activity, loginInfo.loginType, listener);
		} else if (loginInfo.loginType == 205) {
			eventReceiver = new LoginEventReceiver(this, activity, listener);
			UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
			try {
				UCGameSdk.defaultSdk().login(activity, null);
			} catch (AliLackActivityException e) {
				e.printStackTrace();
				listener.onFailed(-1, "UC Login failed: Activity is null.");
			} catch (AliNotInitException e) {
				e.printStackTrace();
				listener.onFailed(-1, "UC Login failed: Not init.");
			}
		}
	}

	@Override
	public void logout(Activity activity, LogoutListener listener) {
		// Uses a local receiver instead of eventReceiver, so a pending init or login receiver is
		// not replaced.
		LogoutEventReceiver logoutEventReceiver = new LogoutEventReceiver(this, listener);
		UCGameSdk.defaultSdk().registerSDKEventReceiver(logoutEventReceiver);
		try {
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(logoutEventReceiver);
			listener.onFailed(-1, "UC Log out failed: Activity is null.");
		} catch (AliNotInitException e) {
			e.printStackTrace();
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(logoutEventReceiver);
			listener.onFailed(-1, "UC Log out failed: Not init.");
		}
	}

	@Override
	public void channelPay(Activity activity, String goodsInfo,
			PayResultListener callback) {
		// The network check runs only when there is a callback to tell; code -3 reports no
		// network, with goodsInfo as the product id. Otherwise callback goes to
		// PayHandler.createOrder.
		if (callback != null && !DeviceUtil.isNetworkAvailable(activity)) {
			callback.onPayNotify(new PayResult(-3,
					"network error", goodsInfo,
					DynamicPayment.PAY_METHOD_ID, 1));
		} else {
			PayHandler payHandler = new PayHandler();
			payHandler.createOrder(activity, goodsInfo, callback);
		}
	}
	@Override
	public void channelPay(Activity activity, int pay_type, String goodsInfo,  String serialInfo, PayResultListener callback) {
		// Same as the overload above, except that pay_type and serialInfo go to
		// createOrderWithType, where serialInfo becomes the order id.
		if (callback != null && !DeviceUtil.isNetworkAvailable(activity)) {
			callback.onPayNotify(new PayResult(-3,
					"network error", goodsInfo,
					DynamicPayment.PAY_METHOD_ID, 1));
		} else {
			PayHandler payHandler = new PayHandler();
			payHandler.createOrderWithType(activity, pay_type, goodsInfo, serialInfo, callback);
		}
	}
	@Override
	public void onNotifyAddPayment(Activity activity) {
		DynamicPayment.notifyAddPayment();
	}

	@Override
	public boolean isFunctionSupported(int type) {
		// No function type is supported here, and callFunction ignores every call.
		return false;
	}

	@Override
	public void callFunction(Activity activity, int type, Notifier notifier) {
	}

	@Override
	public void exit(Activity activity, ExitListener exitListener) {
		ExitEventReceiver exitEventReceiver = new ExitEventReceiver(this, exitListener);
		UCGameSdk.defaultSdk().registerSDKEventReceiver(exitEventReceiver);
		try {
			UCGameSdk.defaultSdk().exit(activity, null);
		} catch (AliLackActivityException e) {
			// No exit dialog could be shown, so the game is told the exit was cancelled.
			e.printStackTrace();
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(exitEventReceiver);
			exitListener.onCanceled();
		} catch (AliNotInitException e) {
			// An uninitialised SDK is handled the same way, as a cancelled exit.
			e.printStackTrace();
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(exitEventReceiver);
			exitListener.onCanceled();
		}
	}

	/**
	 * Collects device identifiers and the channel id, then asks the channelUser plugin to log in
	 * at "sns/ucLogin5", and ProjectLoginCallback relays the answer. Type 204 sends login_type "1"
	 * without a sid, 205 sends "2" plus the stored token, and any other type sends no login_type.
	 */
	final void projectLogin(final Activity activity, final int loginType, final LoginListener listener) {
        HashMap<String, Object> loginParams = new HashMap<String, Object>();
        loginParams.put("udid", SdkManager.getInstance(activity).getUdid());
        loginParams.put("nudid", SdkManager.getInstance(activity).getNudid());
        loginParams.put("channel_id", SdkManager.getInstance().getChannelId());
        loginParams.put("imei", DeviceUtil.getImei(activity));

		if (loginType == 204) {
            loginParams.put("login_type", "1");
		} else if (loginType == 205) {
			if (SdkConfig.logEnabled)
				Log.d(TAG, "token is set: " + (token != null && token.length() > 0));
            loginParams.put("login_type", "2");

            loginParams.put("sid", token);
        }

        UserLoginInterface channelUser = (UserLoginInterface) PluginManager
                .getInstance((Context)null).getPlugin("channelUser");
        loginParams.put("loginUrl", "sns/ucLogin5");
        channelUser.channelLogin(loginParams,
                new ProjectLoginCallback(this, listener));

    }
	@Override
	public boolean isShowExitDialog() {
		return true;
	}
}
