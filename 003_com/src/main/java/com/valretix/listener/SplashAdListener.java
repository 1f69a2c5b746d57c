/*
 * Splash listener that adds a skip event, carrying a time value, to the general ads listener.
 */
package com.valretix.listener;

import com.valretix.IValretixAdsListener;

/**
 * 开屏广告的事件
 */
public interface SplashAdListener extends IValretixAdsListener {
    void onAdSkip(long skipTime);
}
