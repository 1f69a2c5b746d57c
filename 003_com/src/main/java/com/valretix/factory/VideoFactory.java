/*
 * Holds one shared factory whose map keys video platforms by name alone, so each name has a single
 * instance across all blocks. It creates them, tells whether one is ready and passes onResume to
 * every stored one.
 */
package com.valretix.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.video.AliyunVideo;
import com.valretix.platform.video.BaseVideoPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频平台按名称各建一个并保存
 */
public class VideoFactory {
    private static final String TAG = "ValretixAds_VideoFactory";
    private static final VideoFactory sInstance = new VideoFactory();
    private final Map<String, BaseVideoPlatform> mPlatforms = new HashMap<>();

    public static VideoFactory getInstance() {
        return sInstance;
    }

    public BaseVideoPlatform getPlatform(String name) {
        return mPlatforms.get(name);
    }

    /**
     * Only the Aliyun name is known; other names log a warning and return null, and a repeated
     * name replaces the stored instance.
     */
    public BaseVideoPlatform createAdPlatform(String name) {
        BaseVideoPlatform platform = null;
        if (AliyunVideo.NAME.equals(name)) {
            platform = new AliyunVideo();
            mPlatforms.put(name, platform);
        } else {
            LogUtil.w(TAG, "unknown video platform: " + name);
        }
        return platform;
    }

    /** 平台存在且广告就绪（状态码 2） */
    public boolean getCacheReady(String name) {
        // A name that was never created gives false, since the lookup returns null.
        BaseVideoPlatform platform = mPlatforms.get(name);
        return platform != null && platform.getStatusCode() == 2;
    }

    public void onResume() {
        for (BaseVideoPlatform platform : mPlatforms.values()) {
            platform.onResume();
        }
    }
}
