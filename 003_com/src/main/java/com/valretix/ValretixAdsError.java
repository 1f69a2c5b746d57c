/*
 * One error kind, which ValretixVideoAd uses for its own show and play failures.
 */
package com.valretix;

/**
 * 广告错误类型
 */
public enum ValretixAdsError {
    INTERNAL_ERROR
}
