/*
 * Keeps process-wide SDK state in static fields: the app key and application context set by
 * callers, a session made of a landing timestamp and an id derived from it, and two synchronized
 * shared collections. setSessionId reads the context and the landing time, so
 * setApplicationContext and setLandingTime must come first. onDestory clears the session values
 * and collections but keeps the app key and context.
 */
package com.valretix.properties;

import android.content.Context;

import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ClientProperties {

	// valretix appkey
	private static String sAppKey;
	private static Context sApplicationContext;

	//首次落地页登陆的时间戳
	private static long sLandingTime = 0;
	//由手机的uuid和首次登陆时间戳拼接md5得到的sessionId
	private static String sSessionId = "";
	public static long sDraftTime = 0;

	public static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 E kk点mm分ss秒", Locale.getDefault());
	/**
	 * The synchronized wrappers lock single calls only; iterating over them still needs a manual
	 * synchronized block on the collection.
	 */
	public static Map<String, Object> sdkMap = Collections.synchronizedMap(new HashMap<String, Object>());
	public static List<String> nativeName = Collections.synchronizedList(new ArrayList<String>());

	public static String getAppKey() {
		return sAppKey;
	}

	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	public static long getLandingTime() {
		return sLandingTime;
	}

	public static String getSessionId() {
		return sSessionId;
	}

	/**
	 * 重置会话相关的静态资源
	 */
	public static void onDestory() {
		sLandingTime = 0;
		sSessionId = "";
		sDraftTime = 0;
		sdkMap.clear();
		nativeName.clear();
	}

	public static void setAppKey(String key) {
		ClientProperties.sAppKey = key;
	}

	public static void setApplicationContext(Context context) {
		ClientProperties.sApplicationContext = context;
	}

	/**
	 * 设置落地页登陆的时间戳
	 */
	public static void setLandingTime() {
		ClientProperties.sLandingTime = System.currentTimeMillis();
	}

	/**
	 * 根据落地页登陆的时间戳设置SessionId
	 */
	public static void setSessionId() {
		// The UUID is followed by the landing millis as decimal text before hashing, so a call
		// made before setLandingTime, or after onDestory, hashes the UUID followed by "0".
		ClientProperties.sSessionId = StringUtil.md5(ContextUtil.getUUID(
				getApplicationContext()) + getLandingTime());
	}
}
