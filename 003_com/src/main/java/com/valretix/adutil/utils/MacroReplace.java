/*
 * Fills placeholders in every ad's click and show URLs with the app key, session id, device id,
 * network type and current time, and writes the results back into the ad entries.
 */
package com.valretix.adutil.utils;

import android.content.Context;

import com.valretix.adutil.parser.AdData;
import com.valretix.common.utils.ContextUtil;
import com.valretix.properties.ClientProperties;

/**
 * 替换 DSP 广告链接中的宏
 */
public class MacroReplace {
    public static void replaceMacro(Context context, AdData adData) {
        for (AdData.AdInfo info : adData.getAdInfos()) {
            info.setClickUrl(replace(context, info.getClickUrl()));
            info.setShowUrl(replace(context, info.getShowUrl()));
        }
    }

    /**
     * All five values are fetched for every URL, so the device id is created and stored on first
     * use even when no URL holds __UUID__, and the click and show URLs of one ad can carry
     * different times.
     */
    private static String replace(Context context, String url) {
        return url.replace("__APP_KEY__", String.valueOf(ClientProperties.getAppKey()))
                .replace("__SESSION_ID__", ClientProperties.getSessionId())
                .replace("__UUID__", ContextUtil.getUUID(context))
                .replace("__NETWORK__", ContextUtil.getSimpleNetwork(context))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }
}
