package com.valretix.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.splash.BaseSplashPlatform;

/**
 * 开屏平台按名称创建
 */
public class SplashFactory {
    private static final String TAG = "ValretixAds_SplashFactory";

    /** 记录可用的开屏平台 */
    public static void judgeThirdPartySplashPlatform() {
        LogUtil.i(TAG, "no splash platform available");
    }

    public static BaseSplashPlatform createPlatform(String name) {
        LogUtil.w(TAG, "unknown splash platform: " + name);
        return null;
    }
}
