/*
 * Callbacks that ValretixVideoAd forwards to the game, each naming the block id; failures also
 * carry an error kind and text.
 */
package com.valretix;

/**
 * 广告事件回调
 */
public interface IValretixAdsListener {
    void onAdsReady(String blockId);

    void onAdsPresent(String blockId);

    void onAdsFailure(String blockId, ValretixAdsError error, String message);

    void onAdsDismissed(String blockId, ValretixAds.FinishState finishState);

    void onAdsClick(String blockId);
}
