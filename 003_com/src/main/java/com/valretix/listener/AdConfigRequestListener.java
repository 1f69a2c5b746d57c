/*
 * Called with a block id when a configuration sync finishes.
 */
package com.valretix.listener;

/**
 * 广告配置同步完成
 */
public interface AdConfigRequestListener {
    void onFinished(String blockId);
}
