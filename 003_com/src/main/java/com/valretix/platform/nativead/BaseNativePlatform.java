/*
 * Base for native platforms, which only report a status code per block.
 */
package com.valretix.platform.nativead;

/**
 * Native 三方平台；状态码 2 为广告就绪
 */
public abstract class BaseNativePlatform {
    public abstract int getStatusCode(String blockId);
}
