/*
 * Keeps a static map of interstitial platforms keyed by block id and platform name joined with
 * "_", creates them on request and passes the destroy call to every stored one.
 */
package com.valretix.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.interstitial.AliyunInterstitial;
import com.valretix.platform.interstitial.BasePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 插页平台按广告位与名称各建一个并保存
 */
public class InterstitialFactory {
    private static final String TAG = "ValretixAds_InterstitialFactory";
    private static final Map<String, BasePlatform> sPlatforms = new HashMap<>();

    public static BasePlatform getPlatform(String blockId, String name) {
        return sPlatforms.get(blockId + "_" + name);
    }

    /**
     * Only the Aliyun name is known; any other name logs a warning, stores nothing and returns
     * null. A second call with the same pair replaces the stored instance.
     */
    public static BasePlatform createPlatform(String blockId, String name) {
        BasePlatform platform = null;
        if (AliyunInterstitial.NAME.equals(name)) {
            platform = new AliyunInterstitial();
            sPlatforms.put(blockId + "_" + name, platform);
        } else {
            LogUtil.w(TAG, "unknown interstitial platform: " + name);
        }
        return platform;
    }

    public static void onDestory() {
        for (BasePlatform platform : sPlatforms.values()) {
            // The entries stay in the map after this call.
            platform.onDestory();
        }
    }
}
