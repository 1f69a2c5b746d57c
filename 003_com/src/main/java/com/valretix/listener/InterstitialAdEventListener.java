/*
 * Events an interstitial platform reports for a block: cache ready, shown with the platform name,
 * clicked, closed, or failed with an error and message.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * 插页平台的事件
 */
public interface InterstitialAdEventListener {
    void onCacheReady(String blockId);

    void onAdShow(String blockId, String platformName);

    void onAdClick(String blockId);

    void onAdClose(String blockId);

    void onAdFailed(String blockId, ValretixAdsError error, String message);
}
