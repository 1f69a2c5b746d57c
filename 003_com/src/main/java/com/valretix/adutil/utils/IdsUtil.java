/*
 * Reads settings from the app's manifest meta-data and checks whether the app's own process is in
 * the foreground.
 */
package com.valretix.adutil.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class IdsUtil {
    /**
     * Manifest meta-data 中的值，没有时返回空串
     */
    public static String getMetaData(Context context, String name) {
        // Any meta-data type is turned into text with String.valueOf, so a boolean gives "true" or
        // "false" and a number its digits; a missing entry or a failed package lookup gives "".
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 渠道号，来自 meta-data VALRETIX_CHANNEL */
    public static String getChannel(Context context) {
        return getMetaData(context, "VALRETIX_CHANNEL");
    }

    /** 验收工具开关，来自 meta-data VALRETIX_ACCEPTANCE，未设置时关闭 */
    public static boolean isAcceptanceOn(Context context) {
        // The match is exact and case-sensitive, so "TRUE" leaves it off, while a boolean true in
        // the manifest turns it on.
        return "true".equals(getMetaData(context, "VALRETIX_ACCEPTANCE"));
    }

    /** 应用是否不在前台 */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list falls through to true. Only a foreground process whose name equals
        // the package name makes the result false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
