/*
 * Base for video ad platforms: each names itself, lists the permissions it needs, reports a
 * status, preloads an ad with an event listener and shows it; onResume is an empty hook.
 */
package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.listener.VideoEventListener;

/**
 * 视频三方平台；状态码 2 为广告就绪
 */
public abstract class BaseVideoPlatform {
    public abstract String getPlatformName();

    public abstract String[] requiredPermission();

    public abstract int getStatusCode();

    public abstract void preload(Activity activity, String appKey, String blockId, String extra,
                                 VideoEventListener eventListener);

    public abstract void show(Activity activity, String rewardInfo, String openBlockId);

    /** 页面回到前台 */
    public void onResume() {
    }
}
