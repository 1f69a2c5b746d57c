/*
 * Activity that WeChat launches with its result. onCreate loads JoConfig first because the WeChat
 * app id is read from it. It then lets IWXAPI dispatch the intent to onReq or onResp, and each of
 * those handlers ends in finish().
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorribex.jo.config.JoConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat opens with its answer: hands the intent to the OpenSDK, logs the response
 * and closes.
 */
public abstract class WeixinShareAbstract extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WeixinShare";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JoConfig.loadConfig(this);
		IWXAPI api = WXAPIFactory.createWXAPI(this, (String) JoConfig.getValue("wx_app_id"), false);
		// handleIntent returns false when the intent carries no WeChat message, and the activity
		// then closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			Log.d(TAG, "not a WeChat answer");
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp code=" + resp.errCode + " text=" + resp.errStr);
		finish();
	}
}
