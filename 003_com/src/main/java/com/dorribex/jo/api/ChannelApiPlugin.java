/*
 * Gives channel plugins a base class whose interface methods do nothing or return fixed defaults,
 * so a subclass overrides only the calls its channel supports.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.idsky.single.pack.notifier.ChannelLoginListener;
import com.idsky.single.pack.notifier.Notifier;
import com.idsky.single.pack.notifier.PayResultListener;
import com.idsky.single.pack.notifier.ReportListener;
import com.s1.lib.internal.u;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;

import java.util.Map;

public abstract class ChannelApiPlugin implements ChannelApi, u, OnLifeCycleListener {

	@Override
	public int getMethodId() {
		// Zero is the method id a subclass reports unless it sets its own.
		return 0;
	}

	@Override
	public void callFunction(Context context, int what,Map<?,?> param, Notifier notifier){

	}

	@Override
	public void channelLogin(Activity activity,ChannelLoginListener loginListener) {
		
	}

	/**
	 * None of the three channelPay overloads calls the listener here, so a caller gets no result
	 * unless a subclass overrides them.
	 */
	@Override
	public void channelPay(Activity activity, int payType, String productId,PayResultListener callback) {
	}
	
	@Override
	public void channelPay(Activity activity, Map<Object,Object> payParams, PayResultListener listener) {
		
	}
	
	@Override
	public void channelPay(Activity activity, int payType, String productId,
			String productDesc, PayResultListener callback) {
		
	}

	@Override
	public void reportUserInfo(Activity activity, Map valuesMap, ReportListener reportListener) {

	}

	@Override
	public void switchAccount(Activity activity, Notifier notifier) {

	}

	@Override
	public boolean isChannelEnable(Activity context) {
		
		// Returns false, so a channel counts as disabled until a subclass says otherwise.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}
