/*
 * Loads a drawable from the app's assets by file name.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 SDK 放在 assets 中的资源
 */
public class ResourceUtil {
    /** assets 中的图片，找不到时返回 null */
    public static Drawable getDrawableResource(Context context, String name) {
        // try-with-resources closes the stream after decoding; an asset that cannot be opened is
        // logged and gives null, and createFromStream can itself return null for data it cannot
        // decode.
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            LogUtil.e("ValretixAds_ResourceUtil", name + " not found");
            return null;
        }
    }
}
