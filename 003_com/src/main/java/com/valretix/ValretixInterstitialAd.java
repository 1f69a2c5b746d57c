/*
 * Drives interstitial ads for one activity. The constructor requests ad type 2 configuration; once
 * it arrives, the constructor stores the config manager and preloads every platform that is not
 * ready. show() checks that the block is allowed and under its impression limit, then picks a
 * priority config or else a lucky platform, records a show-count key and asks the platform to
 * show. The shared event listener counts impressions in onAdShow and preloads again after each
 * close.
 */
package com.valretix;

import android.app.Activity;

import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.bean.NormalPlatformBean;
import com.valretix.bean.PrioritPlatformBean;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.factory.InterstitialFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.properties.ClientProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * 插页：同步插页配置（类型 2），按广告位创建并预加载平台，按广告位展示。没有监听者，事件只记日志。
 */
public class ValretixInterstitialAd {
    private static final String TAG = "ValretixAds_ValretixInterstitialAd";
    private final Activity mActivity;
    private InterstitialConfigManager mConfigManager;
    /** 广告位 -> 正在展示的平台的展示计数键 */
    private final Map<String, String> mShowLimitKeys = new HashMap<>();

    private final InterstitialAdEventListener mEventListener = new InterstitialAdEventListener() {
        @Override
        public void onCacheReady(String blockId) {
            LogUtil.d(TAG, "onCacheReady: " + blockId);
        }

        @Override
        public void onAdShow(String blockId, String platformName) {
            LogUtil.d(TAG, "onAdShow: " + blockId + " " + platformName);
            // Two counters advance per impression: one keyed by the block id and one by the
            // platform key recorded in show(), for example "interstitialPpriorit" for a platform P
            // chosen by priority.
            ShowLimitHelper.updateShowLimit(blockId);
            ShowLimitHelper.updateShowLimit(mShowLimitKeys.get(blockId));
        }

        @Override
        public void onAdClick(String blockId) {
            LogUtil.d(TAG, "onAdClick: " + blockId);
        }

        @Override
        public void onAdClose(String blockId) {
            LogUtil.d(TAG, "onAdClose: " + blockId);
            // Reloads after a close so a fresh ad can be cached for the next show.
            preloadPlatforms();
        }

        @Override
        public void onAdFailed(String blockId, ValretixAdsError error, String message) {
            LogUtil.d(TAG, "onAdFailed: " + blockId + " " + error + " " + message);
        }
    };

    public ValretixInterstitialAd(Activity activity) {
        mActivity = activity;
        if (IdsUtil.isAcceptanceOn(activity)) {
            AcceptanceTools.getInstance().open(activity);
        }
        // Until onFinished runs, mConfigManager stays null, so isReady returns false and show()
        // refuses every block.
        AdConfigAnalysis.getInstance().syncConfig(activity.getApplicationContext(), ClientProperties.getAppKey(),
                2, null, "", null, new AdConfigRequestListener() {
                    @Override
                    public void onFinished(String blockId) {
                        mConfigManager = (InterstitialConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(2);
                        preloadPlatforms();
                    }
                });
    }

    /**
     * 预加载每个广告位下未就绪的平台（取平台时会创建缺少的平台）
     */
    private void preloadPlatforms() {
        // Priority entries load before normal ones; each entry pairs our block id with the
        // third-party configs to load for it.
        for (PrioritPlatformBean bean : mConfigManager.getNotReadyPriorit()) {
            for (ThirdPartyBlockInfo.BlockConfig config : bean.getList()) {
                preload(bean.getOurBlockId(), config);
            }
        }
        for (NormalPlatformBean bean : mConfigManager.getNotReadyNormal()) {
            for (ThirdPartyBlockInfo.BlockConfig config : bean.getList()) {
                preload(bean.getOurBlockId(), config);
            }
        }
    }

    private void preload(String blockId, ThirdPartyBlockInfo.BlockConfig config) {
        BasePlatform platform = InterstitialFactory.getPlatform(blockId, config.getThirdPartyName());
        ThirdPartyAppInfo appInfo = mConfigManager.getThirdPartyAppInfo().get(config.getThirdPartyName());
        // Skips a config when no platform exists for it, when the manager has no app info for that
        // third party, or when the platform reports status code 1 for this block.
        if (platform != null && appInfo != null && platform.getStatusCode(blockId) != 1) {
            platform.preload(mActivity, appInfo.getThirdPartyAppkey(), config.getThirdBlockId(), "", blockId,
                    mEventListener);
        }
    }

    public boolean isReady(String blockId) {
        return mConfigManager != null && mConfigManager.getCacheReady(blockId);
    }

    public void show(Activity activity, String blockId) {
        if (mConfigManager == null || !mConfigManager.judgeBlockIsAllow(blockId)
                || !mConfigManager.impressionLimit(blockId)) {
            LogUtil.w(TAG, blockId + " not allowed");
            return;
        }
        ThirdPartyBlockInfo blockInfo = mConfigManager.getThirdPartyBlockInfos().get(blockId);
        ThirdPartyBlockInfo.BlockConfig config = blockInfo == null ? null
                : mConfigManager.chosePrioritBlockConfig(blockId, blockInfo.getPrioritConfig());
        // The suffix keeps priority shows apart from lucky ones in the show-count key, and it is
        // cleared when falling back.
        String key = "priorit";
        if (config == null) {
            ThirdPartyAppInfo lucky = mConfigManager.choseLuckyPlatform(blockId);
            // The lucky choice names only a platform, so its config is looked up among the block's
            // configs by third-party name.
            config = lucky == null ? null : findConfig(blockInfo, lucky.getThirdPartyName());
            key = "";
        }
        if (config == null) {
            LogUtil.w(TAG, blockId + " has no ad ready");
            return;
        }
        // The key is "interstitial" plus the platform name plus "priorit" or nothing, so one
        // platform is counted separately for priority shows and lucky shows.
        mShowLimitKeys.put(blockId, "interstitial" + config.getThirdPartyName() + key);
        InterstitialFactory.getPlatform(blockId, config.getThirdPartyName())
                .show(activity, config.getThirdBlockId(), blockId);
    }

    private static ThirdPartyBlockInfo.BlockConfig findConfig(ThirdPartyBlockInfo blockInfo, String name) {
        // Returns the first config whose third-party name matches, or null when none does.
        for (ThirdPartyBlockInfo.BlockConfig config : blockInfo.getConfigs()) {
            if (name.equals(config.getThirdPartyName())) {
                return config;
            }
        }
        return null;
    }
}
