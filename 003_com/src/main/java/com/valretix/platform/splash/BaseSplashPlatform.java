/*
 * Base for splash platforms: preload a block with the app key and secret, our block id and a
 * listener, poll the status by our block id, then show into a container.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

/**
 * 开屏三方平台；状态码 2 为广告就绪
 */
public abstract class BaseSplashPlatform {
    public abstract void preload(Activity activity, String appKey, String appSecret, String blockId,
                                 String ourBlockId, SplashAdListener listener);

    public abstract int getStatusCode(String ourBlockId);

    public abstract void show(ViewGroup container, String blockId, String ourBlockId);
}
