// Stand-in for the publishing SDK: holds the context, the device ids and the config values the start
// hands it.
package com.s1.lib.internal;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private final Map<String, String> config = new HashMap<String, String>();
    private Context context;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public static SdkManager getInstance(Context context) {
        if (INSTANCE.context == null && context != null) {
            INSTANCE.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setConfigValue(String key, String value) {
        config.put(key, value);
    }

    public String getConfigValue(String key) {
        return config.get(key);
    }

    public String getChannelId() {
        return config.get("channel_id");
    }

    /** The device's Android id, or null where the device has none. */
    public String getUdid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getNudid() {
        String udid = getUdid();
        return udid == null ? null : UUID.nameUUIDFromBytes(udid.getBytes()).toString();
    }
}
