/*
 * Splash flow contract: parse config results, fetch an ad's resources, load, pick a platform to
 * show, and follow the activity lifecycle.
 */
package com.valretix.strategy;

import com.valretix.adutil.parser.AdData;

import java.util.Map;

/**
 * 开屏广告的请求、解析与展示策略
 */
public interface SplashStrategy {
    void parseData(Map<String, Object> results);

    void downloadResource(AdData.AdInfo adInfo);

    void load();

    void chosePlatformAndShow(AdData.AdInfo adInfo);

    void onDestory();

    void onPause();

    void onResume();
}
