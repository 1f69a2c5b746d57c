/*
 * Stores video ad configuration handed in through the ConfigProcessor setters as maps keyed by our
 * block id, third-party name and third-party block id, and answers per-block questions about which
 * third party should serve. Each map is built only from the first non-empty list it receives;
 * later lists are ignored, and the selection methods return null or false while a map is still
 * null. A block can be gated by its rate (judgeBlockIsAllowNew), its impression cap
 * (impressionLimitNew) and whether any platform is playable (getCacheReady). Then either a
 * priority config is picked by lowest index or a normal config by weighted random draw, and the
 * pickers record platform readiness as the JSON string returned by getReadyPlatforms.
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
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.properties.ClientProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfigManager extends ConfigProcessor {

    private static final String TAG = "ValretixAds_VideoConfigManager";

    /**
     * Keeps the first non-null global config seen; later configs are only persisted to
     * preferences, not swapped in here.
     */
    private GlobalConfig mGlobalConfig;
    private AdData mAdData;
    /**
     * Keyed by our block id; used for the rate gate and the per-block impression cap.
     */
    private Map<String, AppBlockInfo> mAppBlockInfoMap;
    /**
     * Keyed by third-party name; a chosen block config is turned back into its app info through
     * this map.
     */
    private Map<String, ThirdPartyAppInfo> mThirdPartyAppInfoMap;
    /**
     * Keyed by the block id passed to the selection methods; each entry carries both the normal
     * configs and the priority configs.
     */
    private Map<String, ThirdPartyBlockInfo> mThirdPartyBlockInfoMap;
    private ServerInfo mServerInfo;
    /**
     * JSON text mapping each examined third-party name to "true" or "false" for cache readiness,
     * overwritten by the two pickers; empty until one of them records a result.
     */
    private String platformMap = "";

    /**
     * 按概率选择一个三方
     *
     * @param thirdPartyAppInfos
     * @param thirdPartyBlockInfoList
     * @return
     */
    private ThirdPartyBlockInfo.BlockConfig choseThirdPartyBlockConfig(List<ThirdPartyAppInfo> thirdPartyAppInfos,
                                                                       List<ThirdPartyBlockInfo.BlockConfig> thirdPartyBlockInfoList) {
        // Without any ready app info there is nothing to draw from, so no config is chosen.
        if (thirdPartyAppInfos == null || thirdPartyAppInfos.isEmpty()) {
            return null;
        }
        if (thirdPartyBlockInfoList == null || thirdPartyBlockInfoList.isEmpty()) {
            return null;
        }
        ThirdPartyBlockInfo.BlockConfig blockConfig = null;
        // A single config is returned directly, without checking it against the ready app infos.
        if (thirdPartyBlockInfoList.size() == 1) {
            return  thirdPartyBlockInfoList.get(0);
        }
        // Keeps only configs whose third-party name matches a ready app info, ignoring case, so
        // the draw runs over ready platforms alone.
        final List<ThirdPartyBlockInfo.BlockConfig> copyThirdPartyBlockInfoList = new ArrayList<>();//copy一份thirdPartyBlockInfoList，不修改原thirdPartyBlockInfoList
        for (ThirdPartyBlockInfo.BlockConfig configTemp1 : thirdPartyBlockInfoList) {
            for (ThirdPartyAppInfo tempAppInfo : thirdPartyAppInfos) {
                if (tempAppInfo.getThirdPartyName().equalsIgnoreCase(configTemp1.getThirdPartyName())) {
                    copyThirdPartyBlockInfoList.add(configTemp1);
                }
            }

        }
        try {
            // Builds cumulative thresholds in hundredths, e.g. rates 0.3 and 0.7 give rateArr [30,
            // 100]; each value is cast after summing, so fractions below 0.01 are dropped.
            double rateSum = 0;
            int[] rateArr = new int[copyThirdPartyBlockInfoList.size()];
            int size = copyThirdPartyBlockInfoList.size();
            for (int i=0; i<size; i++) {// 遍历所有广告概率，转换成int类型
                ThirdPartyBlockInfo.BlockConfig config = copyThirdPartyBlockInfoList.get(i);
                double rate = config.getRate();
                rateSum += rate;
                rateArr[i] = (int) (rateSum * 100);
            }

            // The last threshold is the total weight; a total of 0 makes nextInt throw and an
            // empty filtered list makes this index throw, and both end in the catch with a null
            // result.
            int maxValue = rateArr[rateArr.length - 1];
            Random random = new Random();
            // Uniform draw in [0, maxValue); with [30, 100], draws 0..29 select the first config
            // and 30..99 the second.
            int randomResult = random.nextInt(maxValue);
            int luckCode= rateArr[0];
            // The first threshold strictly greater than the draw wins, so a config whose rate adds
            // nothing to the sum can never be chosen.
            for (int i = 0; i < rateArr.length; i++) {// 遍历所有广告概率，看看落在哪个广告的概率区间里面
                luckCode = rateArr[i];
                if (randomResult < luckCode) {
                    blockConfig = copyThirdPartyBlockInfoList.get(i);
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure during the draw leaves blockConfig null, which the caller treats as no
            // lucky platform.
            e.printStackTrace();
        }

        return blockConfig;
    }

    /**
     * 判断概率是不是中了
     */
    private static boolean random(double rate){
        // A rate of exactly 1 always passes without drawing.
        if (rate == 1) {
            return true;
        }
        if (rate > 0 || rate <= 1){
            // Scales the rate to a whole percent, truncating, e.g. 0.255 becomes 25.
            int transRate = (int)(rate * 100);

            // Passes when the percent exceeds a uniform draw from 0..99, so 25 passes for draws
            // 0..24, about a quarter of the time.
            int j = new Random().nextInt(100);
            return transRate > j;
        }else {
            return false;
        }
    }
    /**
     * 返回一个有加载成功素材的三方
     *
     * @return
     */
    @SuppressLint("LongLogTag")
    public ThirdPartyAppInfo choseLuckyPlatformNew(String gameBlockId) {

        // All three maps must be present and non-empty, otherwise no platform can be chosen.
        if (TextUtils.isEmpty(gameBlockId) || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty() || mThirdPartyBlockInfoMap == null || mThirdPartyBlockInfoMap.isEmpty() || mThirdPartyAppInfoMap == null
                || mThirdPartyAppInfoMap.isEmpty()) {
            return null;
        }
        ThirdPartyAppInfo luckyAppInfo = null;
        ThirdPartyBlockInfo.BlockConfig luckyBlockConfig;
        List<ThirdPartyAppInfo> thirdPartyAppInfoList = new ArrayList<>();
        JSONObject jsonObjectMap = new JSONObject();
        // Looks up the third-party setup for this block; the configs found here are both filtered
        // for readiness and reused for the weighted draw.
        ThirdPartyBlockInfo blockInfo = mThirdPartyBlockInfoMap.get(gameBlockId);
        if (blockInfo != null) {
            List<ThirdPartyBlockInfo.BlockConfig> configs = blockInfo.getConfigs();
            if (configs != null && !configs.isEmpty()) {
                for (ThirdPartyBlockInfo.BlockConfig c : configs) {
                    // 显示次数下发为0 则不限制
                    if (c.getShowNumber() != 0) {
                        // The counter key "video" plus the third-party name is the one synced in
                        // setThirdPartyBlockInfos; a platform at or over its cap is skipped and
                        // left out of the readiness JSON.
                        ShowLimit showLimit = ShowLimitHelper.getShowLimit("video" + c.getThirdPartyName());
                        if (showLimit.getImpression() >= c.getShowNumber()) { //已打开统计功能，显示次数超过最大限制，则放弃此三方
                            continue;
                        }
                    }
                    // Only platforms whose cached material is ready join the candidate list; the
                    // rest are still recorded as "false".
                    if (VideoFactory.getInstance().getCacheReady(c.getThirdPartyName())) {
                        ThirdPartyAppInfo thirdPartyAppInfo = mThirdPartyAppInfoMap.get(c.getThirdPartyName());
                        if (thirdPartyAppInfo != null) {
                            thirdPartyAppInfoList.add(thirdPartyAppInfo);
                        }
                        try {
                            jsonObjectMap.put(c.getThirdPartyName(), "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else  {
                        try {
                            jsonObjectMap.put(c.getThirdPartyName(), "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

            } else {
                LogUtil.w(TAG, gameBlockId + " getConfigs is null");
            }
            // Passes the block's full config list; choseThirdPartyBlockConfig narrows it to the
            // names collected above before drawing.
            luckyBlockConfig = choseThirdPartyBlockConfig(thirdPartyAppInfoList, mThirdPartyBlockInfoMap.get(gameBlockId).getConfigs());
            if (luckyBlockConfig != null) { // 幸运三方不为空，则返回幸运三方，否则返回空
                luckyAppInfo = mThirdPartyAppInfoMap.get(luckyBlockConfig.getThirdPartyName());
                if (luckyAppInfo != null && !TextUtils.isEmpty(luckyAppInfo.getThirdPartyName())) {//确保广告联盟应用信息存在
                    LogUtil.i(TAG, "choseThirdPartyPlatform：" + luckyAppInfo.getThirdPartyName());
                    // Readiness is recorded only when a platform is actually returned, so a failed
                    // pick leaves the previous platformMap untouched.
                    platformMap = jsonObjectMap.toString();
                } else {
                    // A drawn config without a usable app info is reported as no pick.
                    luckyAppInfo = null;
                }
            }
        } else {
            LogUtil.w(TAG,gameBlockId + " not in blockinfo map ");
        }
        return luckyAppInfo;
    }

    /**
     * 选择可用的精确广告三方
     */
    public ThirdPartyBlockInfo.PrioritBlockConfig chosePrioritBlockConfig(List<ThirdPartyBlockInfo.PrioritBlockConfig> configs) {

        ThirdPartyBlockInfo.PrioritBlockConfig prioritBlockConfig = null;
        // A null or empty list yields no priority config.
        if (configs == null || configs.isEmpty()) {
            return null;
        } else {
            List<ThirdPartyBlockInfo.PrioritBlockConfig> readyConfigList = new ArrayList<>();
            JSONObject jsonObjectMap = new JSONObject();
            for (ThirdPartyBlockInfo.PrioritBlockConfig configChild : configs) {

                String thirdPartyName = configChild.getThirdPartyName();
                // Entries without a third-party name are skipped and never appear in the readiness
                // JSON.
                if (!TextUtils.isEmpty(thirdPartyName)) {

                    // 显示次数下发为0 则不限制
                    if (configChild.getShowNumber() != 0) {
                        // Priority configs use their own counter key with the "priorit" suffix,
                        // separate from the normal config counter of the same platform.
                        ShowLimit showLimit = ShowLimitHelper.getShowLimit("video" + thirdPartyName + "priorit");
                        if (showLimit.getImpression() >= configChild.getShowNumber()) { //已打开统计功能，显示次数超过最大限制，则放弃此三方
                            continue;
                        }
                    }
                    // Only platforms with ready cached material are candidates; the others are
                    // recorded as "false".
                    if (VideoFactory.getInstance().getCacheReady(thirdPartyName)) {
                        try {
                            jsonObjectMap.put(thirdPartyName, "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        readyConfigList.add(configChild);
                    } else {
                        try {
                            jsonObjectMap.put(thirdPartyName, "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
                // Unlike choseLuckyPlatformNew, readiness is recorded on every call with a
                // non-empty list, even when nothing is ready.
                platformMap = jsonObjectMap.toString();
                if (readyConfigList.size() > 0) {
                    try {
                        // Sorts ascending by index so the smallest index is taken first, e.g.
                        // indexes 3, 1, 2 yield the config with index 1.
                        Collections.sort(readyConfigList, new Comparator<ThirdPartyBlockInfo.PrioritBlockConfig>() {

                            @Override
                            public int compare(ThirdPartyBlockInfo.PrioritBlockConfig t1, ThirdPartyBlockInfo.PrioritBlockConfig t2) {
                                return t1.getIndex() > t2.getIndex() ? 1 : (t1.getIndex() == t2.getIndex() ? 0 : -1); //升序
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If sorting failed in the catch above, the first ready config in list order
                    // is returned instead.
                    prioritBlockConfig = readyConfigList.get(0);
                }
        }

        return prioritBlockConfig;
    }

    @Override
    public AdData getAdData() {
        return mAdData;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return mAppBlockInfoMap;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return mThirdPartyAppInfoMap;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return mThirdPartyBlockInfoMap;
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }


    @Override
    public void setAdData(AdData adData) {
        if (adData != null) {
            mAdData = adData;
        }
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> appBlockInfos) {
        // Built only once, from the first non-empty list; entries with an empty block id are
        // dropped, and a duplicate id keeps the last entry.
        if (!appBlockInfos.isEmpty() && mAppBlockInfoMap == null) {
            mAppBlockInfoMap = new HashMap<>();
            for (AppBlockInfo appBlockInfo : appBlockInfos) {
                if (!TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
                    mAppBlockInfoMap.put(appBlockInfo.getOurBlockId(), appBlockInfo);
                }
            }
            Log.d(TAG, "AppBlockInfoMap-->" + mAppBlockInfoMap.toString());
        }

    }

    @Override
    public void setGlobalConfig(GlobalConfig globalConfig) {
        if (globalConfig != null) {
            // Stamps the client's app key onto the incoming config before it is persisted.
            globalConfig.setAppkey(ClientProperties.getAppKey());
            int supportNetworkType = globalConfig.getSupportNetworkType();
            //数据纠正，超出范围时默认为1
            if (supportNetworkType < 0 || supportNetworkType > 1) {
                // Network type values other than 0 or 1 are corrected to 1.
                globalConfig.setSupportNetworkType(1);
            }
            //数据纠正,TTL下限是30分钟
            if (globalConfig.getLifeCycle() < 30 * 60 * 1000) {
                // Lifetime is in milliseconds with a floor of 30 * 60 * 1000 = 1,800,000, so for
                // example 600000 is raised to 1,800,000.
                globalConfig.setLifeCycle(30 * 60 * 1000);
            }
            // Records when this config was received.
            globalConfig.setTimeStamp(System.currentTimeMillis());
            // Every non-null config is encoded and persisted under "video_global_config", even
            // when it is not the one kept in memory.
            PrefUtil.putString("video_global_config", globalConfig.encode(null).toString());
            Log.d(TAG, "new globalConfig-->" + globalConfig.toString());
            // The in-memory config is set only once; later configs change preferences but not what
            // getGlobalConfig returns.
            if (mGlobalConfig == null) {
                mGlobalConfig = globalConfig;
            }
        }
    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        // First non-null server info wins and is never replaced.
        if (serverInfo != null && mServerInfo==null) {
            mServerInfo = serverInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos) {
        // Built only from the first non-empty list; names that are empty are dropped, and a
        // repeated name keeps the last entry.
        if (!thirdPartyAppInfos.isEmpty() && mThirdPartyAppInfoMap == null) {
            mThirdPartyAppInfoMap = new HashMap<>();
            for (ThirdPartyAppInfo thirdPartyAppInfo : thirdPartyAppInfos) {
                if (!TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())) {
                    mThirdPartyAppInfoMap.put(thirdPartyAppInfo.getThirdPartyName(), thirdPartyAppInfo);
                }
            }
            Log.d(TAG, "ThirdInfoMap-->" + mThirdPartyAppInfoMap.toString());
        }

    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {
        // Built only once; each block's show-limit counters are synced while the map is filled.
        if (!thirdPartyBlockInfos.isEmpty() && mThirdPartyBlockInfoMap == null) {
            mThirdPartyBlockInfoMap = new HashMap<>();
            for (ThirdPartyBlockInfo thirdPartyBlockInfo : thirdPartyBlockInfos) {
                if (!TextUtils.isEmpty(thirdPartyBlockInfo.getBlockId())) {
                    mThirdPartyBlockInfoMap.put(thirdPartyBlockInfo.getBlockId(), thirdPartyBlockInfo);
                }
                // Syncs the per-block counter that impressionLimitNew later reads under the same
                // block id.
                ShowLimitHelper.syncShowLimit(thirdPartyBlockInfo.getBlockId());

                List<ThirdPartyBlockInfo.PrioritBlockConfig> prioritConfig = thirdPartyBlockInfo.getPrioritConfig();
                if (prioritConfig != null && !prioritConfig.isEmpty()) {
                    for (ThirdPartyBlockInfo.PrioritBlockConfig c : prioritConfig) {
                        if (c != null) {
                            // Syncs the priority counter whose key matches the one read by
                            // chosePrioritBlockConfig and getCacheReady.
                            ShowLimitHelper.syncShowLimit("video" + c.getThirdPartyName() + "priorit");
                        }
                    }
                }
                List<ThirdPartyBlockInfo.BlockConfig> configs = thirdPartyBlockInfo.getConfigs();
                if (configs != null && !configs.isEmpty()) {
                    for (ThirdPartyBlockInfo.BlockConfig c : configs) {
                        if (c != null) {
                            // Syncs the normal config counter under the "video" plus third-party
                            // name key read by the selection methods.
                            ShowLimitHelper.syncShowLimit("video" + c.getThirdPartyName());
                        }
                    }
                }
            }
            Log.d(TAG, "third blockInfoMap-->" + mThirdPartyBlockInfoMap.toString());
        }

    }





    /**
     * 判断blockId是否允许使用
     * @return true 通过，false 不通过
     */
    public boolean judgeBlockIsAllowNew(String blockId) {
        boolean isAllow = false;
        // Without a block id or block configuration the block is never allowed.
        if (TextUtils.isEmpty(blockId) || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty()) {
            return false;//blockId 为空或没有广告位配置
        }
        AppBlockInfo appBlockInfo =  mAppBlockInfoMap.get(blockId);
        if (appBlockInfo != null) {
            if (!TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
                // The block's rate is used as a pass probability via random(); a block missing
                // from the map or with an empty id is refused without a report.
                if (random(appBlockInfo.getRate())) {
                    isAllow = true;
                }else {
                    // A block that loses the rate draw is reported with event type 1705.
                    ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId).setEventType("1705");
                    ReportHelper.getInstance().reportVideo(builder);
                }
            }
        }
        return isAllow;
    }

    /**
     * 判断当前gameBlockId是否超过最大显示次数
     *
     * @return true 不超过最大显示次数，false 超过最大显示次数
     */
    @SuppressLint("LongLogTag")
    public boolean impressionLimitNew(String gameBlockId) {

        boolean isBlockImpressionLimit = false;
        if (TextUtils.isEmpty(gameBlockId)) {
            Log.e(TAG, "blockId is null");
            return false;
        }
        // Per-block impression counter, keyed by the bare block id synced in
        // setThirdPartyBlockInfos.
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(gameBlockId);
        Log.d(TAG, "showLimit-->" + showLimit);
            // With no counter or no block configuration the result stays false, meaning the limit
            // is treated as reached.
            if (showLimit != null && mAppBlockInfoMap != null && !mAppBlockInfoMap.isEmpty()) {
                AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(gameBlockId);
                if (appBlockInfo != null) {
                    try {
                        Log.i(TAG, "impression: " + showLimit.getImpression() + " showLimit：" + appBlockInfo.getShowLimit());
                        // A show limit of "0" means unlimited.
                        if ("0".equals(appBlockInfo.getShowLimit())) {
                            isBlockImpressionLimit = true;
                        } else if (showLimit.getImpression() < Integer.valueOf(appBlockInfo.getShowLimit())) {
                            // Under the cap passes, e.g. limit "3" allows impressions 0, 1 and 2.
                            isBlockImpressionLimit = true;
                        } else {
                            // At or over the cap the block is refused and event type 1704 is
                            // reported.
                            ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(gameBlockId).setEventType("1704");
                            ReportHelper.getInstance().reportVideo(builder);
                        }

                    } catch (NumberFormatException e) {
                        // A non-numeric limit string leaves the result false without reporting.
                        e.printStackTrace();
                    }
                }
            }

        return isBlockImpressionLimit;
    }

    /**
     * Returns the readiness JSON from the most recent pick that recorded it, or an empty string if
     * none has.
     */
    public String getReadyPlatforms(){
        return platformMap;
    }

    /**
     * 初始化所有要使用的三方sdk
     */
    public void getThirdPartyList() {
        if (mThirdPartyAppInfoMap != null && !mThirdPartyAppInfoMap.isEmpty()) {
            Set<String> strings = mThirdPartyAppInfoMap.keySet();
            for (String key : strings) {
                // Creates a platform only for names that have none yet, so repeated calls do not
                // recreate existing platforms.
                if (VideoFactory.getInstance().getPlatform(key) == null) {
                    VideoFactory.getInstance().createAdPlatform(key);
                }
            }
        }else {
            LogUtil.e(TAG, "Third Party info map is empty");
        }
    }



    /**
     * 判断该广告位是否有可播放的三方
     */
    public boolean getCacheReady(String gameBlockId) {

        if (TextUtils.isEmpty(gameBlockId)) {
            LogUtil.e(TAG, "blockid is null");
            return false;
        }
        if (mThirdPartyBlockInfoMap == null || mThirdPartyBlockInfoMap.isEmpty()) {
            LogUtil.e(TAG, "blockInfoMap is null");
            return false;
        }
        ThirdPartyBlockInfo gameBlockInfo = mThirdPartyBlockInfoMap.get(gameBlockId);
        if (gameBlockInfo != null) {
            // Priority configs are checked first; any ready one under its cap, or with a show
            // number of 0, makes the block playable.
            List<ThirdPartyBlockInfo.PrioritBlockConfig> prioritConfig = gameBlockInfo.getPrioritConfig();
            if (prioritConfig != null && !prioritConfig.isEmpty()) {
                for (ThirdPartyBlockInfo.PrioritBlockConfig config : prioritConfig) {
                    String thirdPartyName = config.getThirdPartyName();
                    if (!TextUtils.isEmpty(thirdPartyName)) {

                        if (VideoFactory.getInstance().getCacheReady(thirdPartyName))  {
                            // A show number of 0 means no cap, so readiness alone suffices.
                            if (config.getShowNumber() == 0) {
                                return true;
                            }
                            ShowLimit showLimit = ShowLimitHelper.getShowLimit("video" + thirdPartyName + "priorit");
                            if (showLimit != null && showLimit.getImpression() < config.getShowNumber()) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Normal configs are checked only when no priority config qualified.
            List<ThirdPartyBlockInfo.BlockConfig> configs = gameBlockInfo.getConfigs();
            if (configs != null && !configs.isEmpty()) {
                // Counts only configs that are cached and ready but have hit their cap; configs
                // that are not ready are not counted.
                int notReady = 0;
                for (ThirdPartyBlockInfo.BlockConfig config : configs) {
                    String thirdPartyName = config.getThirdPartyName();
                    if (!TextUtils.isEmpty(thirdPartyName)) {
                        if (VideoFactory.getInstance().getCacheReady(thirdPartyName))  {
                            if (config.getShowNumber() == 0) {
                                return true;
                            }
                            ShowLimit showLimit = ShowLimitHelper.getShowLimit("video" + thirdPartyName);
                            if (showLimit != null && showLimit.getImpression() < config.getShowNumber()) {
                                LogUtil.i(TAG, config.getThirdPartyName() + " is ready");
                                return true;
                            } else {
                                // A missing counter also counts here, the same as a capped
                                // platform.
                                notReady++;
                            }
                        }

                    } else {
                        LogUtil.e(TAG, "blockId：" + gameBlockId + "  config Third name is null");
                    }
                }

                // Event 1706 is reported when every config was ready but capped; any other
                // failure, such as material not ready or unnamed configs, reports 1702.
                if (notReady == configs.size()) {
                    ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(gameBlockId).setEventType("1706");
                    ReportHelper.getInstance().reportVideo(builder);
                } else {
                    ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(gameBlockId).setEventType("1702");
                    ReportHelper.getInstance().reportVideo(builder);
                }
            } else {
                LogUtil.e(TAG, "blockId：" + gameBlockId + " doen't have ad config");
            }

        } else {
            LogUtil.d(TAG, "blockInfomap doesn't have this gameBlockId");
        }
        return false;
    }


    /**
     * 返回所有初始化未成功的三方配置
     */
    public List<ThirdPartyBlockInfo.BlockConfig> getNotReadyPlatformNew() {
        List<ThirdPartyBlockInfo.BlockConfig>  notReadyPlatformsList = new ArrayList<>();
        if (mThirdPartyBlockInfoMap != null && !mThirdPartyBlockInfoMap.isEmpty()) {
            Set<String> strings = mThirdPartyBlockInfoMap.keySet();
            for (String key : strings) {
                // Walks every block, so a platform shared by several blocks can appear once per
                // config.
                List<ThirdPartyBlockInfo.BlockConfig> configs = mThirdPartyBlockInfoMap.get(key).getConfigs();
                if (configs != null && !configs.isEmpty()) {
                    for (ThirdPartyBlockInfo.BlockConfig c : configs) {
                        if (!TextUtils.isEmpty(c.getThirdPartyName())) {
                            String thirdPartyName = c.getThirdPartyName();
                            // Only already-created platforms with a status code other than 2 are
                            // collected; names with no created platform are left out.
                            if (VideoFactory.getInstance().getPlatform(thirdPartyName) != null &&
                                    VideoFactory.getInstance().getPlatform(thirdPartyName).getStatusCode() != 2) {
                                notReadyPlatformsList.add(c);
                            }
                        }

                    }
                }
            }
        } else {
            Log.e(TAG, "Third map is isEmpty");
        }
        return notReadyPlatformsList;
    }
    /**
     * 返回所有初始化未成功的精确广告三方配置
     */
    public List<ThirdPartyBlockInfo.PrioritBlockConfig> getNotReadyPriorit() {
        List<ThirdPartyBlockInfo.PrioritBlockConfig>  notReadyPlatformsList = new ArrayList<>();
        if (mThirdPartyBlockInfoMap != null && !mThirdPartyBlockInfoMap.isEmpty()) {
            Set<String> strings = mThirdPartyBlockInfoMap.keySet();
            for (String key : strings) {
                // Same walk as getNotReadyPlatformNew, but over each block's priority configs.
                List<ThirdPartyBlockInfo.PrioritBlockConfig> configs = mThirdPartyBlockInfoMap.get(key).getPrioritConfig();
                if (configs != null && !configs.isEmpty()) {
                    for (ThirdPartyBlockInfo.PrioritBlockConfig c : configs) {
                        if (!TextUtils.isEmpty(c.getThirdPartyName())) {
                            String thirdPartyName = c.getThirdPartyName();
                            if (VideoFactory.getInstance().getPlatform(thirdPartyName) != null &&
                                    VideoFactory.getInstance().getPlatform(thirdPartyName).getStatusCode() != 2) {
                                notReadyPlatformsList.add(c);
                            }
                        }

                    }
                }
            }
        } else {
            Log.e(TAG, "Third map is isEmpty");
        }
        return notReadyPlatformsList;
    }
}
