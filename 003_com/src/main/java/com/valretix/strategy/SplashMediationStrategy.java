/*
 * Runs one splash ad through a third-party network chosen from server config. parseData checks the
 * server result map and saves the global config, third-party app infos, block lists and server
 * info to preferences. chosePlatformAndShow later reads those saved strings back, picks one block
 * config by a weighted random draw, finds the matching app info and hands it to preload. preload
 * creates the platform through SplashFactory, starts a three-second timeout and, once the platform
 * reports ready, calls show to put the ad into the container. The caller's listener is reached
 * only through a wrapper that reports our own block ID instead of the platform's, and ready events
 * are not passed on to it.
 */
package com.valretix.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.SplashConfigManager;
import com.valretix.factory.SplashFactory;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediation splash requesting and parsing and presenting strategy
 * 
 */
public class SplashMediationStrategy implements SplashStrategy {
    private static final String TAG = "ValretixAds_SplashMediationStrategy";

    /** Splash container */
    private ViewGroup mContainer;
    /** Splash event listener */
    private SplashAdListener mSplashAdListener;
    /** Activity instance */
    private Activity mActivity;
    /** Application ID */
    private String mAppKey;
    /** Block ID of third party */
    private String mBlockId;
    /** Our own block ID */
    private String mOurBlockId;
    /** Current platform name */
    private String mPlatformName;
    /** Global config obj */
    private GlobalConfig mGlobalConfig;
    /** Splash config management */
    private SplashConfigManager mSplashConfigManager;
    /**
     * Mark whether the ad preload process is completed or not.
     * True means completed while false means not
     */
    private boolean preloadFinished = false;

    /**
     * Constructor
     * 
     * @param activity             Activity instance
     * @param container            Splash container
     * @param appKey               Application ID
     * @param blockId              Our own block ID
     * @param listener             Splash event listener
     */
    public SplashMediationStrategy(Activity activity, ViewGroup container, String appKey, String blockId,
            SplashAdListener listener) {
        this.mActivity = activity;
        this.mContainer = container;
        this.mAppKey = appKey;
        this.mOurBlockId = blockId;
        // Wraps the caller's listener so each forwarded event carries mOurBlockId rather than
        // whatever block ID the platform passes in. A null caller listener is allowed; each method
        // then does nothing.
        this.mSplashAdListener = new SplashAdListener() {
            // Ready is not passed on, so the caller sees nothing until the platform reports
            // present, click, dismiss, skip or failure.
            @Override
            public void onAdsReady(String platformBlockId) {
              
            }

            @Override
            public void onAdsFailure(String blockId, ValretixAdsError error, String errorMsg) {
                if (listener != null) {
                    listener.onAdsFailure(mOurBlockId, error, errorMsg);
                }
            }

            @Override
            public void onAdsPresent(String blockId) {
                if (listener != null) {
                    listener.onAdsPresent(mOurBlockId);
                }
            }

            @Override
            public void onAdsClick(String blockId) {
                if (listener != null) {
                    listener.onAdsClick(mOurBlockId);
                }
            }

            // The state argument is dropped: the caller always receives FinishState.COMPLETED,
            // whatever the platform reported.
            @Override
            public void onAdsDismissed(String blockId, ValretixAds.FinishState state) {
                LogUtil.d(TAG, "onAdDismissed");
                if (listener != null) {
                    listener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.COMPLETED);
                }
            }

            // Skip time is passed through unchanged; this event has no block ID to rewrite.
            @Override
            public void onAdSkip(long skipTime) {
                if (listener != null) {
                    listener.onAdSkip(skipTime);
                }
            }
        };

        // getConfigProcessor later looks the processor up under the same key 4 that is created
        // here, so this call must run before parseData reaches it.
        SplashFactory.judgeThirdPartySplashPlatform();
        AdConfigAnalysis.getInstance().createConfigManager(4);
    }

    /**
     * Get splash config manager
     * 
     * @return Splash config manager
     */
    private SplashConfigManager getConfigProcessor() {
        // Looks the processor up once and caches it; if the lookup returns null, the next call
        // tries again. The cast assumes the processor stored under key 4 is a SplashConfigManager.
        if (mSplashConfigManager == null) {
            mSplashConfigManager = (SplashConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(4);
        }
        return mSplashConfigManager;
    }

    /**
     * Ad preload process of third party ad platform
     * @param thirdPartyAppInfo   Ad info obtained from server side
     */
    private void preload(ThirdPartyAppInfo thirdPartyAppInfo) {
        // Recorded before the platform is created, so getPlatformName reports the chosen name even
        // when creation fails below.
        mPlatformName = thirdPartyAppInfo.getThirdPartyName();
        LogUtil.i(TAG, "chosePlatformName-->" + mPlatformName);
        BaseSplashPlatform splash = SplashFactory.createPlatform(thirdPartyAppInfo.getThirdPartyName());
        // No timeout has been started on this path, so the failure reported here is the only event
        // for this attempt.
        if (splash == null) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, 
                        "Third party splash platform create failed!!!");
            }
            return;
        }
        // Initialize delay task to set timeout for loading ads
        Handler handler = new Handler(Looper.getMainLooper());
        // Three-second guard (3000 ms) on the main looper. The flag makes the timeout and a later
        // ready or failure event exclusive; the task is never cancelled and does nothing if loading
        // already finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!preloadFinished) {
                    preloadFinished = true;
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "preload time out");
                    }
                }
            }
        }, TimeUnit.SECONDS.toMillis(3));
        // mBlockId must already hold the third-party block ID; chosePlatformAndShow assigns it
        // just before calling preload.
        splash.preload(mActivity, thirdPartyAppInfo.getThirdPartyAppkey(),
                thirdPartyAppInfo.getThirdPartyAppsecret(), mBlockId, mOurBlockId, new SplashAdListener() {

                    @Override
                    public void onAdsReady(String platformBlockId) {
                        // Whichever of ready, failure or the timeout runs first sets the flag. A
                        // later ready is dropped, so an ad that loads after three seconds is never
                        // shown.
                        if (!preloadFinished) {
                            preloadFinished = true;
                        } else {
                            return;
                        }
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsReady(platformBlockId);
                        }
                        // show runs only on the path that won the race with the timeout, and only
                        // after the ready event has gone to the wrapper.
                        show(splash);
                    }

                    @Override
                    public void onAdsFailure(String blockId, ValretixAdsError error, String errorMsg) {
                        // The failure is passed on with the platform's block ID, but the wrapper
                        // replaces it with mOurBlockId before the caller sees it.
                        if (!preloadFinished) {
                            preloadFinished = true;
                        } else {
                            return;
                        }
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsFailure(blockId, error, errorMsg);
                        }
                    }

                    // Present, click, dismiss and skip are not gated by preloadFinished; they are
                    // forwarded whenever the platform sends them.
                    @Override
                    public void onAdsPresent(String blockId) {
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsPresent(blockId);
                        }
                    }

                    @Override
                    public void onAdsClick(String blockId) {
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsClick(blockId);
                        }

                    }

                    @Override
                    public void onAdsDismissed(String blockId, ValretixAds.FinishState state) {
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsDismissed(blockId, state);
                        }
                    }

                    @Override
                    public void onAdSkip(long skipTime) {
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdSkip(skipTime);
                        }
                    }
                });
    }

    /**
     * Present splash ad
     * @param splash    Ad instance of third party 
     */
    private void show(BaseSplashPlatform splash) {
        // Status code 2 means the ad is ready
        if (splash.getStatusCode(mOurBlockId) == 2) {
            // Renders into the container given to the constructor. Any status other than 2 takes
            // the else branch, which reports a not-ready failure even though the ready event was
            // already forwarded.
            splash.show(mContainer, mBlockId, mOurBlockId);
        } else if (mSplashAdListener != null) {
            mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "not ready");
        }
    }

    @Override
    public void parseData(Map<String, Object> results) {
        // Each check below fails fast with one onAdsFailure call and returns. Anything saved to
        // preferences before the failing check stays saved.
        if (results == null || results.isEmpty()) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "results config is null");
            }
            return;
        }
        // The casts are unchecked: a value of another type under these keys raises
        // ClassCastException here, or, for the lists, only when an element is read later.
        GlobalConfig globalConfig = results.get("globalConfig") == null ? null : (GlobalConfig) results
                .get("globalConfig");

        List<AppBlockInfo> adxAppBlockInfos = results.get("appBlockIdList") == null ? null : (List<AppBlockInfo>) results
                .get("appBlockIdList");

        List<ThirdPartyAppInfo> thirdPartyInfos = results.get("thirdPartyAppInfo") == null ? null
                : (List<ThirdPartyAppInfo>) results.get("thirdPartyAppInfo");

        List<ThirdPartyBlockInfo> thirdPartyBlockInfos = results.get("thirdBlockList") == null ? null
                : (List<ThirdPartyBlockInfo>) results.get("thirdBlockList");

        ServerInfo serverInfo = results.get("serverInfo") == null ? null : (ServerInfo) results
                .get("serverInfo");
        // Save global config
        if (globalConfig == null) {
            LogUtil.w(TAG, "global config is null");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "global config is null");
            }
            return;
        } 
        // The app key and the current time are stamped onto the server's config object before it
        // is saved, so the stored JSON carries both.
        mGlobalConfig = globalConfig;
        this.mGlobalConfig.setAppkey(mAppKey);
        this.mGlobalConfig.setTimeStamp(System.currentTimeMillis());
        // Store global config data
        PrefUtil.putString("splash_global_config", mGlobalConfig.encode(null).toString());
        LogUtil.d(TAG, "new globalConfig-->" + mGlobalConfig.toString());

        // Check the appBlockId information that ADX platform provided in this request
        if (adxAppBlockInfos == null || adxAppBlockInfos.isEmpty()) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "adx config appblockinfo is empty");
            }
            return;
        } else {
            // Only the first app block entry is checked; further entries are neither checked nor
            // saved.
            if (TextUtils.isEmpty(adxAppBlockInfos.get(0).getOurBlockId())) {
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                            "adx config appblockinfo blockId is empty");
                }
                return;
            }
        }

        // Store third party infos
        if (thirdPartyInfos != null && !thirdPartyInfos.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (ThirdPartyAppInfo thirdPartyInfo : thirdPartyInfos) {
                if (!TextUtils.isEmpty(thirdPartyInfo.getThirdPartyName())) {
                    jsonArray.put(thirdPartyInfo.encode(null));
                }
            }
            PrefUtil.putString("splash_3rdParthInfo", jsonArray.toString());
        } else {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "3rdPartyInfo is null");
            }
            LogUtil.w(TAG, "third party info is null");
            return;
        }

        // Store blockLists
        if (thirdPartyBlockInfos != null && !thirdPartyBlockInfos.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (ThirdPartyBlockInfo thirdPartyBlockInfo : thirdPartyBlockInfos) {
                // Entries are saved, and read back in chosePlatformAndShow, only with a block ID.
                if (!TextUtils.isEmpty(thirdPartyBlockInfo.getBlockId())) {
                    jsonArray.put(thirdPartyBlockInfo.encode(null));
                }
            }
            PrefUtil.putString("splash_3rdBlockList", jsonArray.toString());
        } else {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "thirdPartyBlockInfos is null");
            }
            LogUtil.w(TAG, "third blockList is null");
            return;
        }

        // Store server info
        if (serverInfo == null) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "serverInfo is null");
            }
            LogUtil.w(TAG, "serverInfo is null");
            return;
        }
        // Server info is stored in its toString form, unlike the other values, which are saved
        // through encode.
        PrefUtil.putString("serverInfo", serverInfo.toString());

        // A null processor is tolerated: the server info then only goes to preferences.
        if (getConfigProcessor() != null) {
            getConfigProcessor().setServerInfo(serverInfo);
        } 
        // The timestamp and the report are written only after every check above has passed.
        PrefUtil.putLong("lastUpdateTimestamp", System.currentTimeMillis());
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("02");
        ReportHelper.getInstance().reportSplash(builder);
    }

    @Override
    public void downloadResource(AdData.AdInfo adInfo) {
    }

    @Override
    public void load() {
    }

    @Override
    public void chosePlatformAndShow(AdData.AdInfo adInfo) {
        // Reads only what parseData saved, so a successful parseData run, on this or an earlier
        // launch, must come before this call.
        String thirdPartyInfoStr = PrefUtil.getString("splash_3rdParthInfo");
        String blockListStr = PrefUtil.getString("splash_3rdBlockList");
        if (TextUtils.isEmpty(thirdPartyInfoStr)) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "thirdPartyInfoStr is empty");
            }
            return;
        }

        if (TextUtils.isEmpty(blockListStr)) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "thirdBlockListStr is empty");
            }
            return;
        }
        List<ThirdPartyAppInfo> thirdPartyInfos = null;
        List<ThirdPartyBlockInfo> thirdPartyBlockInfos = null;
        // Both arrays are parsed before either loop runs, so a malformed saved string throws
        // JSONException with both lists still null. The exception is only printed, and the
        // parse-error checks below then report the failure.
        try {
            JSONArray thirdPartyArr = new JSONArray(thirdPartyInfoStr);
            JSONArray thirdPartyBlockArr = new JSONArray(blockListStr);
            if (thirdPartyArr.length() > 0) {
                thirdPartyInfos = new ArrayList<>();
                int size = thirdPartyArr.length();
                for (int index = 0; index < size; index++) {
                    ThirdPartyAppInfo appInfo = new ThirdPartyAppInfo();
                    appInfo.decode(thirdPartyArr.optJSONObject(index));
                    if (!TextUtils.isEmpty(appInfo.getThirdPartyName())) {
                        thirdPartyInfos.add(appInfo);
                    }
                }
            }
            if (thirdPartyBlockArr.length() > 0) {
                thirdPartyBlockInfos = new ArrayList<>();
                int size = thirdPartyBlockArr.length();
                for (int index = 0; index < size; index++) {
                    ThirdPartyBlockInfo blockListInfo = new ThirdPartyBlockInfo();
                    blockListInfo.decode(thirdPartyBlockArr.optJSONObject(index));
                    if (!TextUtils.isEmpty(blockListInfo.getBlockId())) {
                        thirdPartyBlockInfos.add(blockListInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (thirdPartyInfos == null || thirdPartyInfos.isEmpty()) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "third party info parse error");
            }
            return;
        }

        if (thirdPartyBlockInfos == null || thirdPartyBlockInfos.isEmpty()) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "third block info parse error");
            }
            return;
        }

        // Only the first third-party block entry's configs are used; later entries are ignored.
        List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = thirdPartyBlockInfos.get(0).getConfigs();
        if (blockConfigs == null || blockConfigs.isEmpty()) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "List<ThirdPartyBlockInfo.BlockConfig> is empty");
            }
            return;
        }
        ThirdPartyBlockInfo.BlockConfig config = null;
        if (blockConfigs.size() == 1) {
            config = blockConfigs.get(0);
        }
        // Picks a config with probability proportional to its rate. Rates are summed and scaled by
        // 100 into cumulative bounds: rates 0.3 and 0.7 give bounds 30 and 100, max is 100, and
        // nextInt(100) returns 0 to 99. A draw below 30 picks the first config, while 30 to 99
        // picks the second. Because the draw is below the last bound, the loop always picks some
        // config.
        if (blockConfigs.size() > 1) {
            int max = 0;
            double total = 0.0;
            int[] blockRate = new int[blockConfigs.size()];
            for (int i = 0; i < blockConfigs.size(); i++) {
                total += blockConfigs.get(i).getRate();
                // The cast truncates, so each bound is the floor of 100 times the running sum.
                blockRate[i] = (int) (100.0 * (total));
                max = blockRate[i];
            }

            Random random = new Random();
            int ret = random.nextInt(max);
            for (int i = 0; i < blockRate.length; i++) {
                if (ret < blockRate[i]) {
                    config = blockConfigs.get(i);
                    break;
                }
            }
        }
        // The loop has no break, so if several app infos share the config's name, the last one
        // wins and each of them has its secret rewritten.
        ThirdPartyAppInfo thirdPartyAppInfo = null;
        if (config != null && !TextUtils.isEmpty(config.getThirdPartyName())) {
            for (ThirdPartyAppInfo info : thirdPartyInfos) {
                if (config.getThirdPartyName().equals(info.getThirdPartyName())) {
                    thirdPartyAppInfo = info;
                    // Set AppSecret
                    String appSecret = "";
                    // For names ending in _YS, the secret handed to the platform is a JSON string
                    // holding the server secret plus the template show time and URL from
                    // mGlobalConfig. Only parseData on this instance assigns mGlobalConfig.
                    if (thirdPartyAppInfo.getThirdPartyName().endsWith("_YS")) {
                        try {
                            JSONObject yisouAppsecretObj = new JSONObject();
                            yisouAppsecretObj.put("appSecret", thirdPartyAppInfo.getThirdPartyAppsecret());
                            yisouAppsecretObj.put("time", mGlobalConfig.getTemplateShowTime());
                            yisouAppsecretObj.put("htmlUrl", mGlobalConfig.getTemplateUrl());
                            appSecret = yisouAppsecretObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        appSecret = info.getThirdPartyAppsecret();
                    }
                    // The rewrite touches only the copy decoded from preferences, so the saved
                    // string keeps the plain secret and the wrapping is rebuilt on every call.
                    thirdPartyAppInfo.setThirdPartyAppsecret(appSecret);
                }
            }
        }
        // Null here means either the chosen config has no third-party name or no app info carries
        // that name.
        if (thirdPartyAppInfo != null) {
            // The third-party block ID must be set before preload, which passes it to the
            // platform's preload and later to show.
            mBlockId = config.getThirdBlockId();
            preload(thirdPartyAppInfo);
        } else {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "server data is error");
            }
        }

    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Get current platform name
     * 
     * @return Platform name
     */
    public String getPlatformName() {
        // Null until preload has been called for a chosen platform.
        return this.mPlatformName;
    }

}
