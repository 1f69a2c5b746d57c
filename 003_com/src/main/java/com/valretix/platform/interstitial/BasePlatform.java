/*
 * Base for interstitial platforms: preload an ad space with the app key, the third-party and our
 * ad space ids and a listener, show it, and poll its status code per block.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.listener.InterstitialAdEventListener;

/**
 * 插页三方平台；状态码 2 为广告就绪
 */
public abstract class BasePlatform {
    public abstract void preload(Activity activity, String appKey, String adspaceId, String extraParam,
                                 String ourAdspaceId, InterstitialAdEventListener listener);

    public abstract void show(Activity activity, String adspaceId, String ourAdspaceId);

    public abstract int getStatusCode(String blockId);

    /** 页面销毁 */
    public void onDestory() {
    }
}
