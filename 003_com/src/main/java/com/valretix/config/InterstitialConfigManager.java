/*
 * Holds the parsed interstitial ad configuration and uses it to decide, per ad block, whether an
 * ad may be requested and which third-party platform should serve it. The setters build the block,
 * platform and block-to-platform maps once. The gate and selection methods combine those maps with
 * platform instances from InterstitialFactory and impression counts from ShowLimitHelper. The two
 * chose methods record each platform's ready flag as JSON in platformMap, which getReadyPlatforms
 * hands back, while getNotReadyNormal and getNotReadyPriorit list platforms still waiting to load.
 * Impression counts are keyed by the block id, by "interstitial" plus a platform name, or by that
 * key plus "priorit", and readers and the sync in setThirdPartyBlockInfos must use the same keys.
 */
package com.valretix.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo.BlockConfig;
import com.valretix.adutil.parser.ThirdPartyBlockInfo.PrioritBlockConfig;
import com.valretix.bean.NormalPlatformBean;
import com.valretix.bean.PrioritPlatformBean;
import com.valretix.common.utils.PrefUtil;
import com.valretix.factory.InterstitialFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.properties.ClientProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the ConfigProcessor getters and setters; all configuration lives in instance fields,
 * so each instance keeps its own copy.
 */
public class InterstitialConfigManager extends ConfigProcessor {
    private static final String TAG = "ValretixAds_InterstitialConfigManager";
    /**
     * Block settings keyed by getOurBlockId; judgeBlockIsAllow reads the rate and impressionLimit
     * the show limit, and choseLuckyPlatform returns null while this map is null or empty.
     */
    private Map<String, AppBlockInfo> appBlockInfoMap;
    /**
     * Platform info keyed by third-party name; choseLuckyPlatform maps a chosen BlockConfig back
     * to its entry through an exact-name lookup here.
     */
    private Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap;
    /**
     * Per-block platform lists keyed by getBlockId, each with weighted normal configs and indexed
     * priority configs; every selection and readiness method walks this map.
     */
    private Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap;
    /**
     * Replaced by every non-null setAdData call and dropped by clearAdxCache.
     */
    private AdData adData;
    /**
     * Set only by the first non-null setServerInfo call; later ones are ignored.
     */
    private ServerInfo mServerInfo;
    /**
     * Keeps the first accepted config; later ones are still persisted but do not replace this
     * field.
     */
    private GlobalConfig globalConfig;
    // 广告位id -> 该广告位下各平台是否ready的汇总信息（JSON字符串）
    private Map<String, String> platformMap = Collections.synchronizedMap(new HashMap<String, String>());

    public InterstitialConfigManager() {
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfoMap;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return thirdPartyAppInfoMap;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return thirdPartyBlockInfoMap;
    }

    @Override
    public void setAdData(AdData adList) {
        // A null argument leaves the current data in place rather than clearing it; clearing is
        // done by clearAdxCache.
        if (null != adList) {
            this.adData = adList;
        }
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> appBlockInfos) {
        // An empty list is a no-op, and once the map exists later lists are ignored, so the first
        // non-empty list wins for the life of this instance.
        if (!appBlockInfos.isEmpty()) {
            if (null == appBlockInfoMap) {
                appBlockInfoMap = new HashMap<String, AppBlockInfo>();
                for (AppBlockInfo info : appBlockInfos) {
                    // Entries without a block id are dropped; if two entries share an id, the
                    // later one in the list overwrites the earlier.
                    if (!TextUtils.isEmpty(info.getOurBlockId())) {
                        appBlockInfoMap.put(info.getOurBlockId(), info);
                    }
                }
                Log.d(TAG, "AppBlockInfoMap-->" + appBlockInfoMap.toString());
            }

        }
    }

    @Override
    public void setGlobalConfig(GlobalConfig globalConfig) {
        if (null != globalConfig) {
            globalConfig.setAppkey(ClientProperties.getAppKey());
            int networkSupportType = globalConfig.getSupportNetworkType();
            // Values outside 0..1 are replaced with 1, so only 0 or 1 reach the stored config.
            if (networkSupportType < 0 || networkSupportType > 1) {
                globalConfig.setSupportNetworkType(1);
            }
            // Enforces a lifecycle floor of 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes; a
            // server value of 600000 is raised to 1800000, while 3600000 is kept.
            if (globalConfig.getLifeCycle() < 1000 * 60 * 30) {
                globalConfig.setLifeCycle(1000 * 60 * 30);
            }
            // The timestamp is set before encoding, so the persisted copy records when this config
            // was accepted.
            globalConfig.setTimeStamp(System.currentTimeMillis());
            // Persisting happens for every non-null config, even when the in-memory field below is
            // not replaced, so the stored copy can be newer than globalConfig.
            PrefUtil.putString("interstitial_global_config", globalConfig.encode(null).toString());
            Log.d(TAG, "new globalConfig-->" + globalConfig.toString());
            if (null == this.globalConfig) {
                this.globalConfig = globalConfig;
            }
        }

    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        if (null != serverInfo) {
            if (null == this.mServerInfo) {
                this.mServerInfo = serverInfo;
            }
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos) {
        // Same once-only rule as setAppBlockInfos: an empty list does nothing and later lists are
        // ignored once the map exists.
        if (!thirdPartyAppInfos.isEmpty()) {
            if (null == thirdPartyAppInfoMap) {
                thirdPartyAppInfoMap = new HashMap<String, ThirdPartyAppInfo>();
                for (ThirdPartyAppInfo info : thirdPartyAppInfos) {
                    // Keys are the exact platform names; choseThirdPartyBlockConfig compares names
                    // ignoring case, but lookups into this map are case-sensitive.
                    if (!TextUtils.isEmpty(info.getThirdPartyName())) {
                        thirdPartyAppInfoMap.put(info.getThirdPartyName(), info);
                    }
                }
                Log.d(TAG, "ThirdInfoMap-->" + thirdPartyAppInfoMap.toString());
            }

        }
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {
        if (!thirdPartyBlockInfos.isEmpty()) {
            if (null == thirdPartyBlockInfoMap) {
                thirdPartyBlockInfoMap = new HashMap<String, ThirdPartyBlockInfo>();
                for (ThirdPartyBlockInfo info : thirdPartyBlockInfos) {
                    // Blocks without an id are not stored, but their counts are still synced
                    // below.
                    if (!TextUtils.isEmpty(info.getBlockId())) {
                        thirdPartyBlockInfoMap.put(info.getBlockId(), info);
                    }
                    // 同步该广告位的展示次数信息
                    ShowLimitHelper.syncShowLimit(info.getBlockId());
                    List<PrioritBlockConfig> prioritConfigList = info.getPrioritConfig();
                    if (null != prioritConfigList && !prioritConfigList.isEmpty()) {
                        for (PrioritBlockConfig config : prioritConfigList) {
                            if (null != config) {
                                // The key "interstitial" + name + "priorit" matches what
                                // chosePrioritBlockConfig and getCacheReady read for priority
                                // configs.
                                String key = "interstitial" + config.getThirdPartyName() + "priorit";
                                ShowLimitHelper.syncShowLimit(key);
                            }
                        }
                    }

                    List<BlockConfig> normalConfigList = info.getConfigs();
                    if (null != normalConfigList && !normalConfigList.isEmpty()) {
                        for (BlockConfig config : normalConfigList) {
                            if (null != config) {
                                // 同步该平台的展示次数信息
                                String key = "interstitial" + config.getThirdPartyName();
                                ShowLimitHelper.syncShowLimit(key);
                            }
                        }
                    }
                }
                Log.d(TAG, "third blockInfoMap-->" + thirdPartyBlockInfoMap.toString());
            }
        }
    }

    /**
     * 平台选取：在已ready的平台中按权重随机选取
     */
    private BlockConfig choseThirdPartyBlockConfig(List<ThirdPartyAppInfo> allList, List<BlockConfig> configs) {
        BlockConfig blockConfig = null;
        // Returns null when either list is null or empty.
        if (null == allList || allList.isEmpty() || null == configs || configs.isEmpty()) {
            return blockConfig;
        }
        /*
         * 1.如果权重数组大小为1，那么以第一个为准 2.不为1 选择random的策略，随机一个0到权重总和之间的数
         */
        double rate = 0;
        int base = 0;
        // A lone config is returned as is, without being compared against allList.
        if (configs.size() == 1) {
            blockConfig = configs.get(0);
        } else {
            List<BlockConfig> finalList = new ArrayList<ThirdPartyBlockInfo.BlockConfig>();
            // Keeps configs whose platform name matches an allList entry ignoring case, in config
            // order, so weights come only from candidate platforms.
            for (BlockConfig config : configs) {
                for (ThirdPartyAppInfo thirdPartyAppInfo : allList) {
                    //第三方sdk是否配置
                    if (thirdPartyAppInfo.getThirdPartyName().equalsIgnoreCase(config.getThirdPartyName())) {
                        finalList.add(config);
                    }
                }
            }
            try {
                int[] configRatesValues = new int[finalList.size()];
                // 平台列表的权重 将累计权重值转化百分比并保存至configRatesValues
                for (int i = 0, size = finalList.size(); i < size; i++) {
                    rate += finalList.get(i).getRate();
                    configRatesValues[i] = (int) (rate * 100.0);
                    base = configRatesValues[i];
                }
                Random ran = new Random();
                // nextInt excludes base, so randomInt lies in 0..base-1. If no config matched, or
                // all weights scale to 0, base is 0, nextInt throws IllegalArgumentException, the
                // catch logs it and null is returned.
                int randomInt = ran.nextInt(base);

                for (int i = 0, length = configRatesValues.length; i < length; i++) {
                    // The first cumulative value above the draw wins; with 30 and 80, a draw of 29
                    // picks the first config and a draw of 30 picks the second.
                    if (randomInt < configRatesValues[i]) {
                        blockConfig = finalList.get(i);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return blockConfig;
    }

    /**
     * 根据概率返回true或者false
     */
    private static boolean random(double rate) {
        // A rate of exactly 1.0 skips the draw and always passes.
        if (rate == 1.0) {
            return true;
        }
        if (rate > 0 || rate <= 1.0) {
            // The rate is truncated to whole percent and compared with a draw in 0..99. Example:
            // 0.25 gives 25 and passes when the draw is 0..24, about one call in four; 0 gives 0
            // and a draw can never be below it.
            int checkRandom = (int) (rate * 100);
            Random random = new Random();
            int randomGrand = random.nextInt(100);
            if (randomGrand < checkRandom) {
                return true;
            }
        }

        return false;
    }

    /**
     * 随机选取一个可用的平台
     *
     * @param blockId
     *            我们后台的广告位id
     *
     * @return 返回需要加载的平台信息，如果没有命中任何一个选择策略，或者说没有配置平台信息，那么就返回null
     */
    @SuppressLint("LongLogTag")
    public ThirdPartyAppInfo choseLuckyPlatform(String blockId) {
        ThirdPartyAppInfo platformInfo = null;
        // An empty blockId, or either map being null or empty, makes the method return null.
        if (!TextUtils.isEmpty(blockId) && null != this.appBlockInfoMap && !this.appBlockInfoMap.isEmpty()
                && null != thirdPartyBlockInfoMap && !thirdPartyBlockInfoMap.isEmpty()) {
            // Collects platform info for every capped-or-uncapped check that passed with status 2,
            // feeding the weighted draw below.
            List<ThirdPartyAppInfo> readyThirdPartyList = new ArrayList<ThirdPartyAppInfo>();
            JSONObject obj = new JSONObject();
            ThirdPartyBlockInfo blockInfo = thirdPartyBlockInfoMap.get(blockId);
            if (blockInfo != null) {
                if (blockInfo.getConfigs() != null && !blockInfo.getConfigs().isEmpty()) {
                    for (BlockConfig blockConfig : blockInfo.getConfigs()) {
                        // A config with no platform instance in InterstitialFactory is skipped and
                        // leaves no entry in the JSON.
                        BasePlatform platform = InterstitialFactory.getPlatform(blockId,
                                blockConfig.getThirdPartyName());
                        if (null == platform) {
                            continue;
                        }
                        // 添加展示限制，如果超过了展示限制那么也不要加载广告
                        boolean isVerificationImpression = true;
                        try {
                            // 如果时0就表示没有该限制
                            if (blockConfig.getShowNumber() != 0) {
                                String key = "interstitial" + blockConfig.getThirdPartyName();
                                ShowLimit limit = ShowLimitHelper.getShowLimit(key);
                                if (limit.getImpression() >= blockConfig.getShowNumber()) {
                                    isVerificationImpression = false;
                                } else if (limit.getImpression() < blockConfig.getShowNumber()) {
                                    isVerificationImpression = true;
                                }
                            }
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                            // A parse failure inside the count lookup excludes the platform.
                            isVerificationImpression = false;
                        }
                        // Capped platforms are left out of both the candidate list and the JSON,
                        // so the JSON names only uncapped platforms.
                        if (isVerificationImpression) {
                            // Only status 2 adds the platform to the candidates and is recorded as
                            // "true"; any other status is recorded as "false".
                            if (platform.getStatusCode("") == 2) {
                                ThirdPartyAppInfo appInfo = thirdPartyAppInfoMap
                                        .get(blockConfig.getThirdPartyName());
                                // A platform missing from thirdPartyAppInfoMap is still recorded
                                // as "true" but cannot be a candidate.
                                if (null != appInfo) {
                                    readyThirdPartyList.add(appInfo);
                                }
                                // 存入对象
                                try {
                                    obj.put(blockConfig.getThirdPartyName(), "true");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    obj.put(blockConfig.getThirdPartyName(), "false");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    Log.w(TAG, blockId + " getConfigs is null");
                }

                // 判断最后的返回结果
                BlockConfig resultPlatform = choseThirdPartyBlockConfig(readyThirdPartyList,
                        thirdPartyBlockInfoMap.get(blockId).getConfigs());
                // The block's full config list goes in with the candidates, and
                // choseThirdPartyBlockConfig filters it down to the candidates unless the list
                // holds only one config.
                if (null != resultPlatform) {
                    platformInfo = thirdPartyAppInfoMap.get(resultPlatform.getThirdPartyName());
                    // The ready JSON is stored only when a platform is chosen, so a failed pick
                    // leaves any earlier entry for this block in platformMap unchanged.
                    if (null != platformInfo && !TextUtils.isEmpty(platformInfo.getThirdPartyName())) {
                        Log.d(TAG, "choseThirdPartyPlatform：" + platformInfo.getThirdPartyName());
                        // 存入本地
                        platformMap.put(blockId, obj.toString());
                    } else {
                        platformInfo = null;
                    }

                } else {
                    platformInfo = null;
                }

            } else {
                platformInfo = null;
                Log.w(TAG, blockId + " not in blockinfo map ");
            }

        }
        return platformInfo;
    }

    /**
     * 优先级选取：在已ready的平台中选取index最小的配置
     */
    public PrioritBlockConfig chosePrioritBlockConfig(String blockId, List<PrioritBlockConfig> configList) {
        PrioritBlockConfig blockConfig = null;
        JSONObject obj = new JSONObject();
        // Returns null without touching platformMap when the list is null or empty.
        if (null == configList || configList.isEmpty()) {
            return blockConfig;
        } else {
            // 满足条件的广告平台列表
            List<PrioritBlockConfig> prioritConfigList = new ArrayList<PrioritBlockConfig>();
            for (PrioritBlockConfig config : configList) {
                String platString = config.getThirdPartyName();
                // Configs with an empty platform name or no instance in InterstitialFactory are
                // skipped and not recorded.
                if (!TextUtils.isEmpty(platString)) {
                    BasePlatform platform = InterstitialFactory.getPlatform(blockId, platString);
                    if (null != platform) {
                        // 添加展示限制，如果超过了展示限制那么也不要加载广告
                        boolean isVerificationImpression = true;
                        try {
                            String keyString = config.getThirdPartyName();
                            // A showNumber of 0 means no cap; the "priorit" suffix keeps priority
                            // impressions counted apart from normal ones for the same platform.
                            if (config.getShowNumber() != 0) {
                                String key = "interstitial" + keyString + "priorit";
                                ShowLimit limit = ShowLimitHelper.getShowLimit(key);
                                if (limit.getImpression() >= config.getShowNumber()) {
                                    isVerificationImpression = false;
                                } else if (limit.getImpression() < config.getShowNumber()) {
                                    isVerificationImpression = true;
                                }
                            }
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                            // A parse failure inside the count lookup excludes the config.
                            isVerificationImpression = false;
                        }
                        if (isVerificationImpression) {
                            // Status 2 makes the config a candidate and records "true"; any other
                            // status records "false"; capped configs are not recorded at all.
                            if (platform.getStatusCode("") == 2) {
                                prioritConfigList.add(config);
                                // 存入本地
                                try {
                                    obj.put(config.getThirdPartyName(), "true");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    obj.put(config.getThirdPartyName(), "false");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // 将各平台是否ready的信息存入platformMap
            platformMap.put(blockId, obj.toString());

            // platformMap was written just above whether or not any config qualified, so with no
            // candidates it holds "{}" or only "false" flags and null is returned.
            if (prioritConfigList.size() > 0) {
                try {
                    // Sorts ascending by getIndex; Collections.sort is stable, so configs with
                    // equal index keep their list order. Example: candidates with indexes 3, 1, 1
                    // return the first config with index 1.
                    Collections.sort(prioritConfigList, new Comparator<PrioritBlockConfig>() {
                        @Override
                        public int compare(PrioritBlockConfig config1, PrioritBlockConfig config2) {
                            if (config1.getIndex() > config2.getIndex()) {
                                return 1;
                            } else if (config1.getIndex() == config2.getIndex()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                blockConfig = prioritConfigList.get(0);
            }
        }
        return blockConfig;
    }

    /**
     * 检查位置下所有的配置是否有可用的广告平台
     *
     * @param blockId
     *            广告位
     */
    public boolean getCacheReady(String blockId) {
        // Returns true as soon as one configured platform has status 2 and room under its cap;
        // every other path returns false.
        if (TextUtils.isEmpty(blockId)) {
            return false;
        }
        if (null != this.thirdPartyBlockInfoMap && !this.thirdPartyBlockInfoMap.isEmpty()) {

            ThirdPartyBlockInfo info = thirdPartyBlockInfoMap.get(blockId);
            if (null != info) {

                // Priority configs are checked before normal ones; the first with status 2 and
                // either no cap or impressions below its cap returns true.
                List<PrioritBlockConfig> prioritConfigList = info.getPrioritConfig();
                if (null != prioritConfigList && !prioritConfigList.isEmpty()) {
                    for (PrioritBlockConfig config : prioritConfigList) {
                        String platformString = config.getThirdPartyName();
                        if (TextUtils.isEmpty(platformString)) {
                            continue;
                        }
                        BasePlatform platform = InterstitialFactory.getPlatform(blockId, platformString);
                        if (null == platform) {
                            continue;
                        }
                        if (platform.getStatusCode("") == 2) {
                            if (config.getShowNumber() == 0) {
                                return true;
                            }
                            try {
                                String keyString = config.getThirdPartyName();
                                String key = "interstitial" + keyString + "priorit";
                                ShowLimit limit = ShowLimitHelper.getShowLimit(key);
                                // A null limit or a count at or above the cap moves on to the next
                                // priority config.
                                if (null != limit && limit.getImpression() < config.getShowNumber()) {
                                    return true;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
                // Counts normal configs whose platform has status 2 but has reached its cap.
                int adConfigCount = 0;
                List<BlockConfig> normalConfigList = info.getConfigs();
                if (null != normalConfigList && !normalConfigList.isEmpty()) {
                    for (BlockConfig config : normalConfigList) {
                        String thirdPartyName = config.getThirdPartyName();
                        if (TextUtils.isEmpty(thirdPartyName)) {
                            Log.e(TAG, "blockId：" + blockId + "  config Third name is null");
                            continue;
                        }
                        BasePlatform platform = InterstitialFactory.getPlatform(blockId, thirdPartyName);
                        if (null == platform) {
                            continue;
                        }
                        if (platform.getStatusCode("") == 2) {
                            // A showNumber of 0 means no cap, so any status-2 platform with no cap
                            // is enough.
                            if (config.getShowNumber() == 0) {
                                return true;
                            }
                            String key = "interstitial" + thirdPartyName;
                            ShowLimit limit = ShowLimitHelper.getShowLimit(key);
                            if (null != limit && limit.getImpression() < config.getShowNumber()) {
                                Log.i(TAG, config.getThirdPartyName() + " is ready");
                                return true;
                            } else {
                                adConfigCount++;
                            }
                        }
                    }
                    // Event 1706 is reported only when every normal config is ready-but-capped.
                    // Configs with empty names, missing instances or another status make the count
                    // fall short: two capped configs and one at another status give 2 != 3, so
                    // flow falls through to the 1702 report.
                    if (adConfigCount == normalConfigList.size()) {
                        ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId)
                                .setEventType("1706");
                        ReportHelper.getInstance().reportInterstitial(builder);
                        return false;
                    }
                } else {
                    Log.e(TAG, "blockId：" + blockId + " doen't have ad config");
                }
                // 在有配置的情况下还是noconfig
                ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId)
                        .setEventType("1702");
                // Reached when normal configs exist but none is usable for other reasons, or when
                // the list is empty; the method then returns false.
                ReportHelper.getInstance().reportInterstitial(builder);

            } else {
                Log.d(TAG, "blockInfomap doesn't have this gameBlockId");
            }
        } else {
            Log.e(TAG, "blockInfoMap is null");
        }
        return false;
    }

    /**
     * 判断该广告位是否超过了频次限制
     *
     * @param blockId
     *            广告位id
     */
    @SuppressLint("LongLogTag")
    public boolean impressionLimit(String blockId) {
        // Returns true when the block may still show an ad and false when its limit is reached,
        // data is missing or the limit is not numeric.
        if (TextUtils.isEmpty(blockId)) {
            Log.e(TAG, "blockId is null");
            return false;
        }
        boolean isVerificationImpression = false;
        // Counts are keyed by the bare block id, the same key synced for each block in
        // setThirdPartyBlockInfos.
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
        Log.d(TAG, "showLimit-->" + showLimit);
        if (null != showLimit && null != appBlockInfoMap && !appBlockInfoMap.isEmpty()) {
            AppBlockInfo appBlockInfo = appBlockInfoMap.get(blockId);
            if (null != appBlockInfo) {
                try {
                    Log.i(TAG, "impression: " + showLimit.getImpression() + " showLimit：" + appBlockInfo.getShowLimit());
                    // "0" means unlimited; otherwise the string is parsed. Limit "3" with 2
                    // impressions returns true, with 3 reports 1704 and returns false; a
                    // non-numeric limit throws NumberFormatException, which is caught, leaving
                    // false.
                    if ("0".equals(appBlockInfo.getShowLimit())) {
                        isVerificationImpression = true;
                    } else if (showLimit.getImpression() < Integer.valueOf(appBlockInfo.getShowLimit())) {
                        isVerificationImpression = true;
                    } else {
                        ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId)
                                .setEventType("1704");
                        ReportHelper.getInstance().reportInterstitial(builder);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return isVerificationImpression;

    }

    /**
     * 判断该广告位被命中加载的概率
     *
     * @param blockId
     *            广告位
     */
    public boolean judgeBlockIsAllow(String blockId) {
        if (TextUtils.isEmpty(blockId)) {
            return false;
        }
        if (null == this.appBlockInfoMap || appBlockInfoMap.isEmpty()) {
            return false;
        }
        AppBlockInfo info = this.appBlockInfoMap.get(blockId);
        // A block without an id of its own is treated as unknown and not allowed.
        if (null == info || TextUtils.isEmpty(info.getOurBlockId())) {
            return false;
        }

        boolean isHitBlock = false;
        // The block passes with probability info.getRate(); a rate of 0.4 passes in about 40 of
        // 100 calls, and each miss reports 1705.
        if (random(info.getRate())) {
            isHitBlock = true;
        } else {
            ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId)
                    .setEventType("1705");
            ReportHelper.getInstance().reportInterstitial(builder);
            isHitBlock = false;
        }

        return isHitBlock;
    }

    @SuppressLint("LongLogTag")
    public List<NormalPlatformBean> getNotReadyNormal() {
        // Builds one bean per block that has at least one normal config still needing a load;
        // blocks come from HashMap keys, so their order is unspecified.
        List<NormalPlatformBean> blockList = new ArrayList<NormalPlatformBean>();
        if (null != thirdPartyBlockInfoMap && !thirdPartyBlockInfoMap.isEmpty()) {
            // 没有准备好的平台信息集合

            Iterator<String> iter = thirdPartyBlockInfoMap.keySet().iterator();
            while (iter.hasNext()) {
                ThirdPartyBlockInfo blockInfo = thirdPartyBlockInfoMap.get(iter.next());
                List<BlockConfig> notReadyConfigs = new ArrayList<BlockConfig>();
                List<BlockConfig> normalList = blockInfo.getConfigs();
                // Configs with empty platform names are ignored.
                if (null != normalList && !normalList.isEmpty()) {
                    for (BlockConfig blockConfig : normalList) {
                        if (!TextUtils.isEmpty(blockConfig.getThirdPartyName())) {
                            String thirdPartyName = blockConfig.getThirdPartyName();
                            BasePlatform platform = InterstitialFactory
                                    .getPlatform(blockInfo.getBlockId(), thirdPartyName);
                            if (null != platform) {
                                // An existing instance is listed while its status is not 2.
                                if (platform.getStatusCode("") != 2) {
                                    // contains keeps a config from being listed twice when the
                                    // block's list repeats it.
                                    if (!notReadyConfigs.contains(blockConfig)) {
                                        notReadyConfigs.add(blockConfig);
                                    }
                                }
                            } else {
                                // A missing instance is created here and listed, so calling this
                                // method registers platforms in InterstitialFactory; the next call
                                // finds the instance and lists it only while its status is not 2.
                                InterstitialFactory.createPlatform(blockInfo.getBlockId(), thirdPartyName);
                                if (!notReadyConfigs.contains(blockConfig)) {
                                    notReadyConfigs.add(blockConfig);
                                }
                            }
                        }
                    }
                }
                // Blocks where every platform has status 2 produce no bean.
                if (!notReadyConfigs.isEmpty()) {
                    NormalPlatformBean bean = new NormalPlatformBean();
                    bean.setOurBlockId(blockInfo.getBlockId());
                    bean.setList(notReadyConfigs);
                    blockList.add(bean);
                }

            }
        } else {
            Log.e(TAG, "Third map is isEmpty");

        }
        return blockList;
    }

    public List<PrioritPlatformBean> getNotReadyPriorit() {
        // Same walk as getNotReadyNormal over each block's priority configs, with the same side
        // effect of creating missing platform instances.
        List<PrioritPlatformBean> blockList = new ArrayList<PrioritPlatformBean>();
        if (null != thirdPartyBlockInfoMap && !thirdPartyBlockInfoMap.isEmpty()) {
            // 没有准备好的平台信息集合

            Iterator<String> iter = thirdPartyBlockInfoMap.keySet().iterator();
            while (iter.hasNext()) {
                ThirdPartyBlockInfo blockInfo = thirdPartyBlockInfoMap.get(iter.next());
                List<PrioritBlockConfig> notReadyConfigs = new ArrayList<PrioritBlockConfig>();
                List<PrioritBlockConfig> prioritList = blockInfo.getPrioritConfig();
                if (null != prioritList && !prioritList.isEmpty()) {
                    for (PrioritBlockConfig blockConfig : prioritList) {
                        if (!TextUtils.isEmpty(blockConfig.getThirdPartyName())) {
                            String thirdPartyName = blockConfig.getThirdPartyName();
                            BasePlatform platform = InterstitialFactory
                                    .getPlatform(blockInfo.getBlockId(), thirdPartyName);
                            if (null != platform) {
                                // An existing instance is listed while its status is not 2; a
                                // missing one is created below and listed.
                                if (platform.getStatusCode("") != 2) {
                                    if (!notReadyConfigs.contains(blockConfig)) {
                                        notReadyConfigs.add(blockConfig);
                                    }
                                }
                            } else {
                                InterstitialFactory.createPlatform(blockInfo.getBlockId(), thirdPartyName);
                                if (!notReadyConfigs.contains(blockConfig)) {
                                    notReadyConfigs.add(blockConfig);
                                }
                            }
                        }
                    }
                }
                // Blocks where every priority platform has status 2 produce no bean.
                if (!notReadyConfigs.isEmpty()) {
                    PrioritPlatformBean bean = new PrioritPlatformBean();
                    bean.setOurBlockId(blockInfo.getBlockId());
                    bean.setList(notReadyConfigs);
                    blockList.add(bean);
                }

            }
        } else {
            Log.e(TAG, "Third map is isEmpty");

        }
        return blockList;
    }

    /**
     * 获取当前广告位下准备好的汇总平台信息
     *
     * @return 准备好的平台汇总信息
     *
     */

    public String getReadyPlatforms(String gameBlockId) {

        // Returns an empty string for a block no selection has recorded yet; otherwise the JSON of
        // platform names to "true" or "false" from the last chose call that stored one.
        return platformMap.containsKey(gameBlockId) ? platformMap.get(gameBlockId) : "";

    }

    public void clearAdxCache() {
        // Only adData is cleared; the maps and configs stay, so selection keeps working and a
        // later non-null setAdData fills adData again.
        if (null != adData) {
            adData = null;
        }
    }
}
