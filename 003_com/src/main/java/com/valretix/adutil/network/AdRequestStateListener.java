/*
 * Status callbacks for one HttpHelper config request; onRequestStart runs synchronously before the
 * request is queued.
 */
package com.valretix.adutil.network;

import java.util.Map;

/**
 * 配置请求的状态，回调在主线程
 */
public interface AdRequestStateListener {
    void onRequestStart();

    void onRequestSuccess(int adType, Map<String, Object> dataMap);

    void onRequestFailed(int adType, int statusCode);
}
