/*
 * Creates splash platforms by name without storing them, so each call gives a new instance.
 */
package com.valretix.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.platform.splash.ValretixSplash;

/**
 * 开屏平台按名称创建
 */
public class SplashFactory {
    private static final String TAG = "ValretixAds_SplashFactory";

    /** 记录可用的开屏平台 */
    public static void judgeThirdPartySplashPlatform() {
        // Only logs the one platform name this factory can create.
        LogUtil.i(TAG, "splash platforms: " + ValretixSplash.NAME);
    }

    /**
     * An unknown name logs a warning and returns null.
     */
    public static BaseSplashPlatform createPlatform(String name) {
        if (ValretixSplash.NAME.equals(name)) {
            return new ValretixSplash();
        }
        LogUtil.w(TAG, "unknown splash platform: " + name);
        return null;
    }
}
