/*
 * Events a video platform reports for a block: ready, started with the platform name, clicked,
 * finished with a reward flag, playback failed, or failed with an error and message.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * 视频平台的事件
 */
public interface VideoEventListener {
    void onVideoReady(String blockId);

    void onVideoStarted(String blockId, String platformName);

    void onVideoClick(String blockId);

    void onVideoFinished(String blockId, boolean reward);

    void onPlayFailed(String blockId);

    void onVideoFailed(String blockId, ValretixAdsError error, String message);
}
