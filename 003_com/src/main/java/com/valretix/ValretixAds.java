/*
 * Static entry points. init belongs before any ad object is built, because it stores the
 * application context, app key, landing time and session id in ClientProperties, and the ad
 * constructors and reports read them from there. The lifecycle hooks forward resume, stop and
 * destroy to the video factory, the acceptance tools and the interstitial factory; onStart and
 * onPause do nothing.
 */
package com.valretix;

import android.content.Context;

import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.factory.InterstitialFactory;
import com.valretix.factory.VideoFactory;
import com.valretix.properties.ClientProperties;

/**
 * SDK 入口：初始化与页面生命周期
 */
public class ValretixAds {

    /**
     * 广告结束的方式；视频只有 COMPLETED 发放奖励
     */
    public enum FinishState {
        COMPLETED, SKIPPED
    }

    public static void init(Context context, String appKey) {
        ClientProperties.setApplicationContext(context.getApplicationContext());
        ClientProperties.setAppKey(appKey);
        ClientProperties.setLandingTime();
        ClientProperties.setSessionId();
    }

    public static void onStart() {
    }

    public static void onResume() {
        VideoFactory.getInstance().onResume();
    }

    public static void onPause() {
    }

    public static void onStop() {
        AcceptanceTools.getInstance().onStop();
    }

    public static void onDestroy() {
        AcceptanceTools.getInstance().onDestroy();
        InterstitialFactory.onDestory();
        ClientProperties.onDestory();
    }
}
