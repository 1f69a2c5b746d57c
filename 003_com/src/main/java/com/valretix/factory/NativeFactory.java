/*
 * Keeps a static map of native platforms keyed by block id and name joined with "_", so each block
 * gets its own instance per platform name.
 */
package com.valretix.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.nativead.BaseNativePlatform;
import com.valretix.platform.nativead.ValretixNative;

import java.util.HashMap;
import java.util.Map;

/**
 * Native 平台按广告位与名称各建一个并保存
 */
public class NativeFactory {
    private static final String TAG = "ValretixAds_NativeFactory";
    private static final Map<String, BaseNativePlatform> sPlatforms = new HashMap<>();

    public static BaseNativePlatform getPlatform(String blockId, String name) {
        return sPlatforms.get(blockId + "_" + name);
    }

    /**
     * Only ValretixNative's name is known, and its constructor starts a DSP sync for the block.
     * Other names log a warning and return null, and a repeated pair replaces the stored instance.
     */
    public static BaseNativePlatform createPlatform(String blockId, String name) {
        BaseNativePlatform platform = null;
        if (ValretixNative.NAME.equals(name)) {
            platform = new ValretixNative(blockId);
            sPlatforms.put(blockId + "_" + name, platform);
        } else {
            LogUtil.w(TAG, "unknown native platform: " + name);
        }
        return platform;
    }
}
