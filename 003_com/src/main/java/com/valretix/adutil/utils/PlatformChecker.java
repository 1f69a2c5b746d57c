/*
 * Builds a text report of which ad integrations appear to be set up in the host app, for the
 * base-info page of the acceptance panel. It collects the names of the asset root files and of the
 * declared activities, services, receivers and providers. For each of five integrations it then
 * checks that a class loads and that the required assets, components and, in four of the five
 * checks, an xml resource are present. Each match appends labelled entries to one of four
 * builders, for interstitial, video, splash and native. The results are logged, then returned as
 * lines that also hold the SDK version, app key and channel.
 */
package com.valretix.adutil.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.properties.ClientProperties;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 集成环境检测工具
 */
public class PlatformChecker {
    public static final String TAG = "ValretixAds_PlatformChecker";
    /**
     * Appended to every detected entry, for example "Valretix_3.8.0, ".
     */
    public static final String version = "3.8.0";

    /**
     * 集成检测工具
     *
     * @param context 上下文
     * @return 集成检测结果
     */
    public static String checkPlatform(Context context) {

        // Only the asset root is listed; on IOException the set stays empty and every asset test
        // fails.
        AssetManager am = context.getAssets();
        final Set<String> fileSet = new HashSet<>();
        final Set<String> componentsSet = new HashSet<>();
        // Class.forName throws instead of returning null, so clz != null holds whenever the check
        // is reached.
        Class clz;
        Bundle metadata = new Bundle();
        StringBuilder interstitialPlat = new StringBuilder("");
        StringBuilder videoPlat = new StringBuilder("");
        StringBuilder splashPlat = new StringBuilder("");
        StringBuilder nativePlat = new StringBuilder("");
        try {
            String[] list = am.list("");
            for (String item : list) {
                fileSet.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each component type needs its own getPackageInfo call with one flag; a
        // NameNotFoundException skips every later call, leaving componentsSet partly filled.
        try {
            ActivityInfo[] activityInfoList = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activityInfoList != null) {
                for (ActivityInfo activityInfo : activityInfoList) {
                    componentsSet.add(activityInfo.name);
                }
            }
            ServiceInfo[] serviceInfos = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (serviceInfos != null) {
                for (ServiceInfo serviceInfo : serviceInfos) {
                    componentsSet.add(serviceInfo.name);
                }
            }
            // Broadcast receiver names are gathered here.
            ActivityInfo[] providerInfoList = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (providerInfoList != null) {
                for (ActivityInfo providerInfo : providerInfoList) {
                    componentsSet.add(providerInfo.name);
                }
            }
            ProviderInfo[] contentProviderList = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (contentProviderList != null) {
                for (ProviderInfo contentProvideInfo : contentProviderList) {
                    componentsSet.add(contentProvideInfo.name);
                }
            }
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metadata = applicationInfo.metaData;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each check has its own try, so a class that fails to load only skips that integration
        // and prints its stack trace.
        try {
            clz = Class.forName("cn.sirius.nga.NGASDK");
            if (clz != null && fileSet.contains("adpsdk")
                    && componentsSet.contains("cn.uc.gamesdk.activity.ProxyActivity")) {
                interstitialPlat.append("Aliyun_2.2.11, ");
                videoPlat.append("Aliyun_2.2.11, ");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            clz = Class.forName("com.valretix.platform.interstitial.ValretixInterstitial");
            // getIdentifier returns 0 when the resource is absent, so > 0 means the xml resource
            // exists.
            if (clz != null && fileSet.contains("TalvetroLogo.png")
                    && componentsSet.contains("com.valretix.adx.AdxInterstitialActivity")
                    && componentsSet.contains("android.support.v4.content.FileProvider")
                    && context.getResources().getIdentifier("provider_paths", "xml",
                    context.getApplicationInfo().packageName) > 0) {
                // A match adds two entries, e.g. "Valretix_3.8.0, Valretix_YS_3.8.0, ".
                interstitialPlat.append("Valretix_" + version + ", ");
                interstitialPlat.append("Valretix_YS_" + version + ", ");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            clz = Class.forName("com.valretix.platform.video.ValretixVideo");
            // Video needs more than interstitial: a download service, a completion receiver and a
            // video activity, besides the asset, FileProvider and xml resource.
            if (clz != null && fileSet.contains("TalvetroLogo.png")
                    && componentsSet.contains("com.valretix.adutil.download.ApkDownloadService")
                    && componentsSet.contains("com.valretix.adx.AdxVideoActivity")
                    && componentsSet.contains("com.valretix.adutil.download.CompleteReceiver")
                    && componentsSet.contains("android.support.v4.content.FileProvider")
                    && context.getResources().getIdentifier("provider_paths", "xml",
                    context.getApplicationInfo().packageName) > 0) {
                videoPlat.append("Valretix_" + version + ", ");
                videoPlat.append("Valretix_YS_" + version + ", ");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            clz = Class.forName("com.valretix.platform.splash.ValretixSplash");
            // Splash and native require only the class, the logo asset, FileProvider and the xml
            // resource.
            if (clz != null && fileSet.contains("TalvetroLogo.png")
                    && componentsSet.contains("android.support.v4.content.FileProvider")
                    && context.getResources().getIdentifier("provider_paths", "xml",
                    context.getApplicationInfo().packageName) > 0) {
                splashPlat.append("Valretix_" + version + ", ");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            clz = Class.forName("com.valretix.platform.nativead.ValretixNative");
            if (clz != null && fileSet.contains("TalvetroLogo.png")
                    && componentsSet.contains("android.support.v4.content.FileProvider")
                    && context.getResources().getIdentifier("provider_paths", "xml",
                    context.getApplicationInfo().packageName) > 0) {
                nativePlat.append("Valretix_" + version + ", ");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        Log.i(TAG, "MobGi创量");
        Log.i(TAG, "SDKVersion：" + version);
        // substring removes only the final character. For example, "Valretix_3.8.0, " is logged as
        // "Valretix_3.8.0,".
        if (!TextUtils.isEmpty(interstitialPlat)) {
            Log.i(TAG, "Interstitial：" + interstitialPlat.toString().substring(0,
                    interstitialPlat.length() - 1));
        }
        if (!TextUtils.isEmpty(videoPlat)) {
            Log.i(TAG, "Video：" + videoPlat.toString().substring(0, videoPlat
                    .length() - 1));
        }
        if (!TextUtils.isEmpty(splashPlat)) {
            Log.i(TAG, "Splash：" + splashPlat.toString().substring(0, splashPlat
                    .length() - 1));
        }
        if (!TextUtils.isEmpty(nativePlat)) {
            Log.i(TAG, "Native：" + nativePlat.toString().substring(0, nativePlat
                    .length() - 1));
        }

        // Unlike the log lines, the returned text keeps the trailing ", ", and a category with no
        // match shows its label with nothing after it.
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("MobGi创量" + "\n");
        stringBuilder.append("SDKVersion：" + version + "\n");
        stringBuilder.append("Interstitial：" + interstitialPlat + "\n");
        stringBuilder.append("Video：" + videoPlat + "\n");
        stringBuilder.append("Splash：" + splashPlat + "\n");
        stringBuilder.append("Native：" + nativePlat + "\n");
        // The app key and channel come from other classes and are added without any check.
        stringBuilder.append("Appkey：" + ClientProperties.getAppKey() + "\n");
        stringBuilder.append("渠道号：" + IdsUtil.getChannel(context) + "\n");
        return stringBuilder.toString();
    }

}
