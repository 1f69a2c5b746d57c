/*
 * Gives a device id kept in local storage and a short name for the current network.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.UUID;

public class ContextUtil {
    /**
     * 设备标识：首次生成后保存在本地
     */
    public static String getUUID(Context context) {
        // The context is not used here: the id goes through PrefUtil, and a new random UUID is
        // made and saved only when the stored value is empty.
        String uuid = PrefUtil.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefUtil.putString("uuid", uuid);
        }
        return uuid;
    }

    /**
     * 当前网络："wifi"、"mobile" 或无网络时 "none"
     */
    public static String getSimpleNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
