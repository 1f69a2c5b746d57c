/*
 * Drives rewarded video for one activity and forwards its events to the game's
 * IValretixAdsListener. The constructor requests ad type 1 configuration; when it arrives, it
 * stores the config manager and preloads the platforms that are not ready. show() gates the block,
 * takes a priority config or a lucky platform, and records the block and the show-count key. It
 * then shows on the platform looked up by name. Finishing a video or failing to play triggers
 * another preload.
 */
package com.valretix;

import android.app.Activity;

import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.VideoConfigManager;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.properties.ClientProperties;

/**
 * 激励视频：同步视频配置（类型 1），创建并预加载配置中的平台，按广告位展示
 */
public class ValretixVideoAd {
    private static final String TAG = "ValretixAds_ValretixVideoAd";
    private final Activity mActivity;
    private final IValretixAdsListener mListener;
    private VideoConfigManager mConfigManager;
    /** 正在展示的广告位与其平台的展示计数键 */
    private String mShowBlockId;
    /**
     * A single pair is kept and each show() overwrites it; onVideoStarted counts against whatever
     * the last show() stored.
     */
    private String mShowLimitKey;

    private final VideoEventListener mEventListener = new VideoEventListener() {
        @Override
        public void onVideoReady(String blockId) {
            mListener.onAdsReady(blockId);
        }

        @Override
        public void onVideoStarted(String blockId, String platformName) {
            // Counts the impression against the stored block and platform key, not against the
            // block id passed in.
            ShowLimitHelper.updateShowLimit(mShowBlockId);
            ShowLimitHelper.updateShowLimit(mShowLimitKey);
            mListener.onAdsPresent(blockId);
        }

        @Override
        public void onVideoClick(String blockId) {
            mListener.onAdsClick(blockId);
        }

        @Override
        public void onVideoFinished(String blockId, boolean reward) {
            // A reward of true maps to COMPLETED and false to SKIPPED, and a new preload follows
            // either way.
            mListener.onAdsDismissed(blockId,
                    reward ? ValretixAds.FinishState.COMPLETED : ValretixAds.FinishState.SKIPPED);
            preloadPlatforms();
        }

        @Override
        public void onPlayFailed(String blockId) {
            mListener.onAdsFailure(blockId, ValretixAdsError.INTERNAL_ERROR, "play failed");
            preloadPlatforms();
        }

        @Override
        public void onVideoFailed(String blockId, ValretixAdsError error, String message) {
            // Load failures are only passed on; unlike a play failure, they start no new preload.
            mListener.onAdsFailure(blockId, error, message);
        }
    };

    public ValretixVideoAd(Activity activity, IValretixAdsListener listener) {
        mActivity = activity;
        if (IdsUtil.isAcceptanceOn(activity)) {
            AcceptanceTools.getInstance().open(activity);
        }
        mListener = listener;
        // Until onFinished runs, mConfigManager is null, so isReady returns false and show()
        // reports "block not allowed".
        AdConfigAnalysis.getInstance().syncConfig(activity.getApplicationContext(), ClientProperties.getAppKey(),
                1, null, "", null, new AdConfigRequestListener() {
                    @Override
                    public void onFinished(String blockId) {
                        mConfigManager = (VideoConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(1);
                        mConfigManager.getThirdPartyList();
                        preloadPlatforms();
                    }
                });
    }

    /**
     * 预加载所有未就绪的平台，每个平台用它的第一个三方广告位
     */
    private void preloadPlatforms() {
        // Priority configs load before the rest; unlike the interstitial, these lists hold the
        // configs directly, and platforms are looked up by name only.
        for (ThirdPartyBlockInfo.BlockConfig config : mConfigManager.getNotReadyPriorit()) {
            preload(config);
        }
        for (ThirdPartyBlockInfo.BlockConfig config : mConfigManager.getNotReadyPlatformNew()) {
            preload(config);
        }
    }

    private void preload(ThirdPartyBlockInfo.BlockConfig config) {
        BaseVideoPlatform platform = VideoFactory.getInstance().getPlatform(config.getThirdPartyName());
        ThirdPartyAppInfo appInfo = mConfigManager.getThirdPartyAppInfo().get(config.getThirdPartyName());
        // Skips a platform that does not exist, has no app info in the config, or reports status
        // code 1.
        if (platform != null && appInfo != null && platform.getStatusCode() != 1) {
            platform.preload(mActivity, appInfo.getThirdPartyAppkey(), config.getThirdBlockId(), "", mEventListener);
        }
    }

    public boolean isReady(String blockId) {
        return mConfigManager != null && mConfigManager.getCacheReady(blockId);
    }

    public void show(Activity activity, String blockId) {
        if (mConfigManager == null || !mConfigManager.judgeBlockIsAllowNew(blockId)
                || !mConfigManager.impressionLimitNew(blockId)) {
            mListener.onAdsFailure(blockId, ValretixAdsError.INTERNAL_ERROR, "block not allowed");
            return;
        }
        ThirdPartyBlockInfo blockInfo = mConfigManager.getThirdPartyBlockInfos().get(blockId);
        ThirdPartyBlockInfo.PrioritBlockConfig priorit = blockInfo == null ? null
                : mConfigManager.chosePrioritBlockConfig(blockInfo.getPrioritConfig());
        String name;
        if (priorit != null) {
            name = priorit.getThirdPartyName();
            // Priority shows count under "video" + name + "priorit" and lucky ones under "video" +
            // name, so a platform P gives "videoPpriorit" or "videoP".
            mShowLimitKey = "video" + name + "priorit";
        } else {
            ThirdPartyAppInfo lucky = mConfigManager.choseLuckyPlatformNew(blockId);
            if (lucky == null) {
                mListener.onAdsFailure(blockId, ValretixAdsError.INTERNAL_ERROR, "no ad ready");
                return;
            }
            name = lucky.getThirdPartyName();
            mShowLimitKey = "video" + name;
        }
        LogUtil.i(TAG, "show " + blockId + " on " + name);
        mShowBlockId = blockId;
        // The platform is found by name alone and gets an empty third-party block id along with
        // our block id.
        VideoFactory.getInstance().getPlatform(name).show(activity, "", blockId);
    }
}
