/*
 * Keeps one shared registry of ad configuration processors and fills them from the server or, on
 * failure, from cached preferences. Non-native types are kept in a map keyed by ad type, and
 * native ads (type 5) in a map keyed by block id. syncConfig loads mediation config: it posts a
 * report, makes sure a processor exists, requests the config through HttpHelper, and passes the
 * resulting map to saveAggregationConfig. syncDspConfig does the same for DSP config through
 * saveDspConfig, which decodes an AdData and runs macro replacement on it. Both paths look up or
 * create the processor the same way, then call the listener's onFinished with the first block id.
 */
package com.valretix.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.MacroReplace;
import com.valretix.common.utils.PrefUtil;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.properties.ClientProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置对象单例
 * 使用方法： AdConfigAnalysis.getInstance().getConfigProcessor(AdType)
 */

public class AdConfigAnalysis {

    /**
     * log TAG
     */
    private static final String TAG = "ValretixAds_AdConfigManager";

    /**
     * 单例对象
     */
    private static AdConfigAnalysis sInstance;

    /**
     * 非Native广告的配置对象存储，按广告类型存储
     */
    private HashMap<Integer, ConfigProcessor> mHashMap = new HashMap<>();

    /**
     * Native广告的配置对象存储，按广告位存储
     */
    private HashMap<String, ConfigProcessor> mNativeProcessor = new HashMap<>();

    /**
     * 构造器私有化
     */
    private AdConfigAnalysis() {
    }

    /**
     * Native configManager 初始化
     *
     * @param ourBlockId 广告位id
     */
    private void createConfigManager(String ourBlockId) {
        // Creates a processor only when the id is non-empty and not already mapped, so an empty or
        // null id never gets a processor and later lookups for it return null.
        if (!mNativeProcessor.containsKey(ourBlockId) && !TextUtils.isEmpty(ourBlockId)) {
            NativeConfigManager processor = new NativeConfigManager();
            processor.setOurBlockId(ourBlockId);
            mNativeProcessor.put(ourBlockId, processor);
        }
    }

    /**
     * 获取单例对象
     */
    public static synchronized AdConfigAnalysis getInstance() {
        // Lazy creation inside a synchronized method, so concurrent first calls still produce a
        // single shared instance and both processor maps.
        if (sInstance == null) {
            sInstance = new AdConfigAnalysis();
        }
        return sInstance;
    }

    /**
     * 聚合广告配置结果存储
     *
     * @param adType      广告类型
     * @param ourBlockId  广告位
     * @param dataMap     data数据
     * @param configLoadListener 回调
     */
    private void saveAggregationConfig(int adType, String ourBlockId, Map<String, Object> dataMap,
                                       final AdConfigRequestListener configLoadListener) {
        // Any exception in here, such as a ClassCastException from an unexpected map value, is
        // only printed, and onFinished is then not called.
        try {
            // With a null listener nothing is stored at all, not just the callback skipped.
            if (configLoadListener != null) {
                // A missing key and a null value both end up as null; a present value must already
                // have the cast type.
                GlobalConfig globalConfig = dataMap.get("globalConfig") == null ? null :
                        (GlobalConfig) dataMap.get("globalConfig");
                List blockInfos = dataMap.get("appBlockIdList") == null ? null :
                        (List) dataMap.get("appBlockIdList");
                List thirdPartyConfigs = dataMap.get("thirdPartyAppInfo") == null ?
                        null : (List) dataMap.get("thirdPartyAppInfo");
                List currentThirdBlockConfigs = dataMap.get("thirdBlockList")
                        == null ? null : (List) dataMap.get("thirdBlockList");
                ServerInfo serverInfo = dataMap.get("serverInfo")
                        == null ? null : (ServerInfo) dataMap.get("serverInfo");

                //判断当前adtype的聚合，5为Native广告
                ConfigProcessor processor;
                // Native lookups use the block id map and all other types use the type map,
                // creating the entry on demand.
                if (adType == 5) {
                    if (mNativeProcessor.containsKey(ourBlockId)) {
                        processor = mNativeProcessor.get(ourBlockId);
                    } else {
                        createConfigManager(ourBlockId);
                        processor = mNativeProcessor.get(ourBlockId);
                    }
                } else {
                    if (mHashMap.containsKey(adType)) {
                        processor = mHashMap.get(adType);
                    } else {
                        // createConfigManager(int) only knows types 1, 2 and 4, so any other type
                        // leaves processor null and takes the error-log branch.
                        createConfigManager(adType);
                        processor = mHashMap.get(adType);
                    }
                }

                if (processor != null) {
                    if (globalConfig != null) {
                        processor.setGlobalConfig(globalConfig);
                    }
                    // Null or empty parts are skipped rather than cleared, so a partial response
                    // leaves earlier values on the processor in place.
                    if (blockInfos != null && !blockInfos.isEmpty()) {
                        processor.setAppBlockInfos(blockInfos);
                    }
                    if (thirdPartyConfigs != null && !thirdPartyConfigs.isEmpty()) {
                        processor.setThirdPartyAppInfos(thirdPartyConfigs);
                    }
                    if (currentThirdBlockConfigs != null && !currentThirdBlockConfigs.isEmpty()) {
                        processor.setThirdPartyBlockInfos(currentThirdBlockConfigs);
                    }
                    if (serverInfo != null) {
                        processor.setServerInfo(serverInfo);
                    }
                    // Records the whole received map, as text, together with its ad type.
                    AcceptanceTools.getInstance().setConfigInfo("adType " + adType + ": " + dataMap);
                } else {
                    Log.e(TAG, "adType error!!!");
                }
                // Runs even when no processor was found; for non-native types the id passed is
                // blockIds[0] or "".
                configLoadListener.onFinished(ourBlockId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DSP广告配置结果存储
     *
     * @param adType      adtype
     * @param data        服务端返回的数据
     * @param ourBlockId  ourBlockId
     * @param configLoadListener 回调
     */
    private void saveDspConfig(int adType, JSONObject data, String ourBlockId, AdConfigRequestListener configLoadListener) {
        // With null data nothing is stored and the listener is never called.
        if (data != null) {
            AdData adData = new AdData();
            // The decoded AdData has its macros replaced using the application context before it
            // is handed to the processor.
            adData.decode(data);
            Context context = ClientProperties.getApplicationContext();
            MacroReplace.replaceMacro(context, adData);
            //判断当前adtype的聚合，5为Native广告
            ConfigProcessor processor;
            if (adType == 5) {
                if (mNativeProcessor.containsKey(ourBlockId)) {
                    processor = mNativeProcessor.get(ourBlockId);
                } else {
                    createConfigManager(ourBlockId);
                    processor = mNativeProcessor.get(ourBlockId);
                }
            } else {
                if (mHashMap.containsKey(adType)) {
                    processor = mHashMap.get(adType);
                } else {
                    createConfigManager(adType);
                    processor = mHashMap.get(adType);
                }
            }

            if (processor != null) {
                processor.setAdData(adData);
                AcceptanceTools.getInstance().setConfigInfo("adType " + adType + " dsp: " + data);
            } else {
                Log.e(TAG, "adType error!!!");
            }
            // Unlike saveAggregationConfig, the data is stored even when the listener is null;
            // only the callback is skipped.
            if (configLoadListener != null) {
                configLoadListener.onFinished(ourBlockId);
            }
        }
    }

    /**
     * 初始化聚合对象，非Native广告走这里
     *
     * @param adType 广告类型（1视频，2插页，4开屏）
     */
    public void createConfigManager(int adType) {
        // An existing entry is never replaced, and unknown types add nothing. For example,
        // createConfigManager(3) leaves the map unchanged and getConfigProcessor(3) returns null.
        if (!mHashMap.containsKey(adType)) {
            if (adType == 1) {
                mHashMap.put(adType, new VideoConfigManager());
            } else if (adType == 2) {
                mHashMap.put(adType, new InterstitialConfigManager());
            } else if (adType == 4) {
                mHashMap.put(adType, new SplashConfigManager());
            }
        }
    }

    /**
     * 根据广告类型获取相对应的广告配置manager，非Native广告走这里
     *
     * @param adType 广告类型
     * @return 广告配置manager
     */
    public ConfigProcessor getConfigProcessor(int adType) {
        // Returns null until createConfigManager or a sync has created the entry for this type.
        return mHashMap.get(adType);
    }

    /**
     * 根据ourblockid获取相对应的广告配置manager，Native广告走这里
     *
     * @param ourBlockId 广告位id
     * @return 广告配置manager
     */
    public ConfigProcessor getConfigProcessor(String ourBlockId) {
        // Returns null until a native sync or save has created a processor for this block id.
        return mNativeProcessor.get(ourBlockId);
    }

    /**
     * 同步广告配置信息
     *
     * @param context    上下文对象
     * @param appKey     app key
     * @param adType     广告类型
     * @param blockIds   广告位id
     * @param ourBlockId 服务端blockid
     * @param dspAppKey  dsp appKey
     * @param configLoadListener   回调
     */
    public void syncConfig(Context context, String appKey, int adType, final String[] blockIds, final String ourBlockId, String dspAppKey,
                           final AdConfigRequestListener configLoadListener) {
        // With an empty appKey or a null context the method does nothing, and the listener is
        // never called.
        if (!TextUtils.isEmpty(appKey) && context != null) {
            //上报-请求聚合广告配置
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setSspType(2)
                    .setAdType(adType)
                    .setEventType("01");
            // The aggregation report uses sspType 2; the DSP path uses 1 and adds a block id.
            ReportHelper.getInstance().postReport(builder);

            //初始化对象
            if (adType == 5) {
                // The native processor is keyed by blockIds[0], which matches the id the callbacks
                // below use, and not by ourBlockId.
                createConfigManager(blockIds[0]);
            } else {
                createConfigManager(adType);
            }

            HttpHelper.getInstance().getConfig(context, adType, appKey, blockIds, ourBlockId,
                    dspAppKey, new AdRequestStateListener() {
                        @Override
                        public void onRequestStart() {
                            Log.i(TAG, "onRequestStart");
                        }

                        @Override
                        public void onRequestSuccess(int adType, Map<String, Object> dataMap) {
                            Log.i(TAG, "onRequestSuccess:" + dataMap.isEmpty());
                            // The block id falls back to "" when blockIds is null or empty, and
                            // this value becomes the map key and the id passed to onFinished.
                            String currentOurBlockid = "";
                            if (blockIds != null && blockIds.length > 0) {
                                currentOurBlockid = blockIds[0];
                            }
                            saveAggregationConfig(adType, currentOurBlockid, dataMap, configLoadListener);
                        }

                        @Override
                        public void onRequestFailed(int adType, int statusCode) {
                            Log.i(TAG, "onRequestFailed:" + statusCode);
                            //读取缓存数据
                            String config = "";
                            String currentOurBlockid = "";
                            if (blockIds != null && blockIds.length > 0) {
                                currentOurBlockid = blockIds[0];
                            }
                            // Cache keys by type: 2 reads "interstitial_data", 1 reads
                            // "video_data", and 5 reads "native_data" followed by the block id.
                            // Type 4 has no key, so config stays empty and a failed request only
                            // logs.
                            if (adType == 2) {
                                config = PrefUtil.getString("interstitial_data");
                            } else if (adType == 1) {
                                config = PrefUtil.getString("video_data");
                            } else if (adType == 5) {
                                config = PrefUtil.getString("native_data" + currentOurBlockid);
                            }
                            //有缓存就取缓存数据
                            if (!TextUtils.isEmpty(config)) {
                                try {
                                    JSONObject configJsonObj = new JSONObject(config);
                                    // A cached empty JSON object counts as having no cache.
                                    if (configJsonObj.length() <= 0) {
                                        Log.w(TAG, "cache config is null");
                                    } else {
                                        // Turns the cached JSON into the same map form the success
                                        // callback receives, so saveAggregationConfig handles both
                                        // alike.
                                        Map<String, Object> dataMap = HttpHelper.parseMediationConfig(configJsonObj);
                                        if (dataMap != null && !dataMap.isEmpty()) {
                                            // When parsing yields no data, nothing is stored and
                                            // the listener is not called.
                                            saveAggregationConfig(adType, currentOurBlockid, dataMap, configLoadListener);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Malformed cached text is only printed, and the listener gets
                                    // no callback.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 同步DSP广告配置信息
     * @param context          上下文对象
     * @param appKey           app key
     * @param adType           广告类型
     * @param blockIds         广告位id
     * @param ourBlockId       我方blockid
     * @param configLoadListener         回调
     */
    public void syncDspConfig(Context context, String appKey, int adType, final String[] blockIds, final String ourBlockId,
                              final AdConfigRequestListener configLoadListener) {
        if (!TextUtils.isEmpty(appKey) && context != null) {
            //上报-请求dsp广告配置
            String currentBlockid = "";
            // The first block id is used both in the report and, later, as the processor key and
            // callback id.
            if (blockIds != null && blockIds.length > 0) {
                currentBlockid = blockIds[0];
            }
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setSspType(1)
                    .setAdType(adType)
                    .setBlockId(currentBlockid)
                    .setEventType("01");
            // The builder is passed through AdxReportHelper.addExtraInfo before posting, unlike
            // the aggregation report.
            ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(adType, builder));

            // No processor is created up front here; saveDspConfig creates one when data arrives.
            // This getConfig overload takes no dspAppKey.
            HttpHelper.getInstance().getConfig(context, adType, appKey, blockIds, ourBlockId, new AdRequestStateListener() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestSuccess(int adType, Map<String, Object> dataMap) {
                    Log.i(TAG, "Dsp onRequestSuccess: " + adType);
                    if (dataMap != null && !dataMap.isEmpty()) {
                        try {
                            // The payload is expected as a JSONObject under "AdData"; a wrong type
                            // throws and is handled as a failure.
                            JSONObject adDataObject = (JSONObject) dataMap.get("AdData");
                            // A missing "AdData" entry stores nothing and does not fall back to
                            // the cache, so the listener gets no callback.
                            if (adDataObject != null) {
                                String currentBlockid = "";
                                if (blockIds != null && blockIds.length > 0) {
                                    currentBlockid = blockIds[0];
                                }
                                saveDspConfig(adType, adDataObject, currentBlockid, configLoadListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Sends both unusable success payloads and exceptions raised while
                            // saving through the cache fallback, with status 101.
                            onRequestFailed(adType, 101);
                        }
                    } else {
                        onRequestFailed(adType, 101);
                    }
                }

                @Override
                public void onRequestFailed(int adType, int statusCode) {
                    String currentBlockid = "";
                    if (blockIds != null && blockIds.length > 0) {
                        currentBlockid = blockIds[0];
                    }
                    Log.i(TAG, "onRequestFailed:" + statusCode);
                    String config = "";
                    // DSP cache keys are the aggregation keys with a "dsp_" prefix, and again only
                    // types 1, 2 and 5 have one.
                    if (adType == 2) {
                        config = PrefUtil.getString("dsp_interstitial_data");
                    } else if (adType == 1) {
                        config = PrefUtil.getString("dsp_video_data");
                    } else if (adType == 5) {
                        config = PrefUtil.getString("dsp_native_data" + currentBlockid);
                    }
                    if (!TextUtils.isEmpty(config)) {
                        try {
                            JSONObject configJsonObj = new JSONObject(config);
                            if (configJsonObj.length() <= 0) {
                                Log.w(TAG, "cache config is null");
                            } else {
                                // The cached JSON goes straight to saveDspConfig, with no map
                                // parsing, so it must be the object AdData decodes.
                                saveDspConfig(adType, configJsonObj, currentBlockid, configLoadListener);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
