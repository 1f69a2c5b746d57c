/*
 * Holds the parsed native-ad configuration for one SDK block and uses it to pick which third-party
 * ad platform should serve a block. The setters fill maps once each from parsed lists, keyed by
 * block id or platform name, and sync the per-platform impression counters that later reads depend
 * on. Selection checks readiness through NativeFactory platforms, where status code 2 counts as
 * ready, and impression caps through ShowLimitHelper. It then picks either the lowest-index
 * priority config or a rate-weighted random config. Selections record a JSON readiness snapshot in
 * platformMap, read back by getReadyPlatforms, and failures are reported through ReportHelper with
 * an event code.
 */
package com.valretix.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.network.ReportHelper.Builder;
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
import com.valretix.factory.NativeFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.platform.nativead.BaseNativePlatform;
import com.valretix.properties.ClientProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeConfigManager extends ConfigProcessor {
	private static final String TAG = "ValretixAds_NativeConfigManager";

	private AdData mAdData;
	/**
	 * Used as the suffix of the preference key for the global config and as the block id of the
	 * impression-cap report, so set it through setOurBlockId before setGlobalConfig.
	 */
	private String mOurBlockId = "";
	private GlobalConfig mGlobalConfig;
	private ServerInfo mServerInfo;
	/**
	 * Keyed by each AppBlockInfo's own block id; built once by setAppBlockInfos and read by
	 * impressionLimit and judgeBlockIsAllow.
	 */
	private Map<String, AppBlockInfo> mAppBlockInfoMap;
	private Map<String, ThirdPartyAppInfo> mThirdPartyAppInfoMap;// 缓存三方平台信息.key=三方平台名,
                                                                 // value=三方平台信息
	private Map<String, ThirdPartyBlockInfo> mThirdPartyBlockInfoMap;// 缓存资源位，key=blockID,value=ThirdPartyBlockInfo
	/**
	 * JSON text mapping platform names to "true" or "false" for readiness, written by a successful
	 * choseLuckyPlatform or by any chosePrioritBlockConfig call with a non-empty list.
	 */
	private String platformMap = "";

	/**
	 * 根据动态比例(rate)选择三方平台
	 * @param thirdPartyAppInfo 三方的appkey appid
	 * @param config 三方的资源位 rate 权重
	 * @return 三方平台的 ThirdPartyBlockInfo.BlockConfig
	 */

    private ThirdPartyBlockInfo.BlockConfig choseThirdPartyBlockConfig(List<ThirdPartyAppInfo> thirdPartyAppInfo,
                                                                              List<BlockConfig> config) {

        // Returns null when no platform is ready or the block has no configs; with exactly one
        // config it is returned directly, without checking that its platform is in the ready list.
        ThirdPartyBlockInfo.BlockConfig choseConfig = null;

        if(thirdPartyAppInfo != null && !thirdPartyAppInfo.isEmpty()){// 三方平台不为空
            if(config != null && !config.isEmpty()){//三方缓存信息不为空
                if(config.size()==1){
                    choseConfig = config.get(0);
                }else {
                    // Keeps only configs whose platform name matches a ready platform, ignoring
                    // case, so the weights below are drawn among ready platforms only.
                    List<BlockConfig> list = new ArrayList<>();
                    for(BlockConfig c: config){
                        for(ThirdPartyAppInfo i: thirdPartyAppInfo){
                            if(i.getThirdPartyName().equalsIgnoreCase(c.getThirdPartyName())){
                                    list.add(c);
                            }
                        }
                    }

                    try {
                        // Builds cumulative thresholds from the rates scaled by 100; for rates 0.3
                        // and 0.7 the thresholds are 30 and 100, max is 100, and a draw of 45
                        // fails 30 but passes 100, picking the second config.
                        int[] rate = new int[list.size()];
                        int max = 0;
                        double count = 0.0;
                        for (int i = 0; i < list.size(); i++) {
                            count += list.get(i).getRate();
                            rate[i] = (int) (count * 100);
                            max = rate[i];
                        }

                        // With no matching config max stays 0, nextInt throws
                        // IllegalArgumentException, the catch below swallows it and null is
                        // returned; when max is positive the draw is below the last threshold, so
                        // the loop returns some config.
                        int random = new Random().nextInt(max);
                        for (int i = 0; i < rate.length; i++) {
                            if (random < rate[i]) {
                                return list.get(i);
                            }
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }
        }

        return choseConfig;

    }

	/**
	 * 判断是否展示
	 * 
	 * @param limit
	 * @return
	 */
	private static boolean random(double limit) {
		boolean isShow = true;
		if (limit == 1){
			return true;
		}
		if (limit <= 0 && limit > 1){
			return false;
		}
		// Shows with probability limit: 0.35 becomes 35 and the draw from 0 to 99 shows for 35 of
		// the 100 values; a limit of 0 or below never shows, and a limit above 1 always shows.
		int random = (int) (limit * 100);
		if (new Random().nextInt(100) >= random){
			return false;
		}
		return isShow;
	}

	/**
	 * 根据权重从随机队列中选择要展示的三方平台
	 * 
	 * @param blockId
	 * @return
	 */
	@SuppressLint("LongLogTag")
    public ThirdPartyAppInfo choseLuckyPlatform(String blockId) {
		// Returns null without any report unless both the app-block map and the third-party-block
		// map are filled.
		if (TextUtils.isEmpty(blockId) || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty()
				|| mThirdPartyBlockInfoMap == null || mThirdPartyBlockInfoMap.isEmpty()) {
			return null;
		}

		List<ThirdPartyAppInfo> list = new ArrayList<ThirdPartyAppInfo>();// 就绪列表
		int notPrepareCount = 0;// 统计未就绪平台数量
		int reachLimitCount = 0;// 统计达到展示上限的平台数量
		JSONObject obj = new JSONObject();
		ThirdPartyBlockInfo blockInfo = mThirdPartyBlockInfoMap.get(blockId);
		if (blockInfo != null) {
			if (blockInfo.getConfigs() != null && !blockInfo.getConfigs().isEmpty()) {
				for (BlockConfig config : blockInfo.getConfigs()) {
					BaseNativePlatform adPlatform = NativeFactory.getPlatform(blockId, config.getThirdPartyName());
					if (adPlatform != null) {
						try {
							// 检测是否达到展示上限
							if (config.getShowNumber() != 0) {
								ShowLimit showLimit = ShowLimitHelper.getShowLimit("native" + config.getThirdPartyName());
								int count = showLimit.getImpression();
								if (count >= config.getShowNumber()) {// 达到展示上限
									reachLimitCount++;
									continue;
								}
							}

							// 检测是否预备就绪
							if (adPlatform.getStatusCode("") == 2) {
								// The ready list holds the platform's app info looked up by name,
								// which choseThirdPartyBlockConfig matches back against the
								// block's configs.
								list.add(mThirdPartyAppInfoMap.get(config.getThirdPartyName()));// 缓存三方平台信息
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
								notPrepareCount++;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				// Both totals are compared with the full config count, so with three configs, one
				// capped and two not ready, neither report fires and the weighted pick gets an
				// empty ready list, which yields null.
				if (notPrepareCount == blockInfo.getConfigs().size()) {// 都未就绪
					Builder builder = new Builder().setBlockId(blockId).setEventType("1702");
					ReportHelper.getInstance().reportNative(builder);
					return null;
				} else if (reachLimitCount == blockInfo.getConfigs().size()) {// 都达到展示上限
					Builder builder = new Builder().setBlockId(blockId).setEventType("1706");
					ReportHelper.getInstance().reportNative(builder);
					return null;
				}
			} else {
				Log.w(TAG, blockId + " getConfigs is null");
			}

			// The weighted pick receives all configs of the block, but only those matching ready
			// platforms survive its filter.
			BlockConfig cfg = choseThirdPartyBlockConfig(list, mThirdPartyBlockInfoMap.get(blockId).getConfigs());
			if (cfg == null) {
				return null;
			}

			ThirdPartyAppInfo thirdPartyAppInfo = mThirdPartyAppInfoMap.get(cfg.getThirdPartyName());
			if (thirdPartyAppInfo == null || TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())) {
				return null;
			}
			Log.d(TAG, "choseThirdPartyPlatform：" + thirdPartyAppInfo.getThirdPartyName());
			// The snapshot is stored only when a platform is returned, so failed picks leave the
			// previous value for getReadyPlatforms.
			platformMap = obj.toString();
			return thirdPartyAppInfo;
		} else {
			Log.w(TAG, blockId + " not in blockinfo map ");
			return null;
		}
	}

	/**
	 * 选择配置优先队列 return 三方平台配置
	 */
	public ThirdPartyBlockInfo.PrioritBlockConfig chosePrioritBlockConfig(String blockId,
			List<PrioritBlockConfig> prioritConfig) {

		// Caps here are read under "native" plus name plus "priorit", separate from the
		// random-queue counters, so one platform can have different caps in the two queues.
		if (prioritConfig == null || prioritConfig.isEmpty()) {
			return null;
		}

		List<PrioritBlockConfig> arrays = new ArrayList<PrioritBlockConfig>();
		JSONObject obj = new JSONObject();
		for (PrioritBlockConfig config : prioritConfig) {
			String name = config.getThirdPartyName();
			if (!TextUtils.isEmpty(name)) {

				BaseNativePlatform adPlatform = NativeFactory.getPlatform(blockId, name);
				if (adPlatform != null) {
					try {
						if (config.getShowNumber() != 0) {
							ShowLimit showLimit = ShowLimitHelper.getShowLimit("native" + name + "priorit");
							int count = showLimit.getImpression();
							if (count >= config.getShowNumber()) {// 达到展示上限
								continue;
							}
						}

						if (adPlatform.getStatusCode("") == 2) {
							arrays.add(config);
							try {
								obj.put(name, "true");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								obj.put(name, "false");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Overwritten even when no config turned out ready.
		platformMap = obj.toString();
		if (arrays.size() > 0) {
			try {
				// Orders by index ascending; Collections.sort is stable, so configs with equal
				// index keep their list order and the first of them wins.
				Collections.sort(arrays, new Comparator<PrioritBlockConfig>() {
					@Override
					public int compare(PrioritBlockConfig arg0, PrioritBlockConfig arg1) {
						if (arg0.getIndex() > arg1.getIndex()) {
							return 1;
						} else if (arg0.getIndex() == arg1.getIndex()) {
							return 0;
						} else {
							return -1;
						}
					}
				});// 按index升序排列
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The ready, uncapped config with the smallest index is returned; other ready ones are
			// ignored.
			return arrays.get(0);
		}

		return null;
	}

	@Override
	public AdData getAdData() {
		return mAdData;
	}

	@Override
	public Map<String, AppBlockInfo> getAppBlockInfo() {
		return mAppBlockInfoMap;
	}

	/**
	 * 检测三方平台缓存是否就绪
	 * 
	 * @param blockId
	 * @return
	 */
	public boolean getCacheReady(String blockId) {
		// Checks the priority queue first, then the random queue, returning true at the first
		// ready platform still under its cap; a cap of 0 means no cap.
		boolean cacheReady = false;

		if (TextUtils.isEmpty(blockId)) {
			return cacheReady;
		}

		if (mThirdPartyBlockInfoMap == null || mThirdPartyBlockInfoMap.isEmpty()) {
			Log.e(TAG, "blockInfoMap is null");
			return cacheReady;
		}

		ThirdPartyBlockInfo blockInfo = mThirdPartyBlockInfoMap.get(blockId);
		if (blockInfo != null) {

			// 检测判断优先级队列是否已经有就绪的平台
			List<PrioritBlockConfig> prioritConfig = blockInfo.getPrioritConfig();
			if (prioritConfig != null && !prioritConfig.isEmpty()) {
				for (PrioritBlockConfig config : prioritConfig) {
					String name = config.getThirdPartyName();
					if (!TextUtils.isEmpty(name)) {
						BaseNativePlatform adPlatform = NativeFactory.getPlatform(blockId, name);
						if (adPlatform != null) {
							if (adPlatform.getStatusCode("") == 2) {
								// 加入就绪列表
								if (config.getShowNumber() == 0) {
									cacheReady = true;
									return cacheReady;
								} else {
									try {
										ShowLimit showLimit = ShowLimitHelper.getShowLimit("native" + name + "priorit");
										// A missing counter skips this priority platform rather
										// than treating it as under its cap.
										if (showLimit == null) {
											continue;
										}
										if (showLimit.getImpression() < config.getShowNumber()) {
											cacheReady = true;
											return cacheReady;
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}

			// 再判断随机队列是否有平台已经就绪
			List<BlockConfig> configs = blockInfo.getConfigs();
			if (configs != null && !configs.isEmpty()) {
				// Counts only platforms that are ready but already at their cap; not-ready
				// platforms are not counted.
				int reachLimitCount = 0;// 记录达到上限的平台数
				for (BlockConfig config : configs) {
					String name = config.getThirdPartyName();
					if (!TextUtils.isEmpty(name)) {
						BaseNativePlatform adPlatform = NativeFactory.getPlatform(blockId, name);
						if (adPlatform != null) {
							if (adPlatform.getStatusCode("") == 2) {
								// 加入就绪列表
								if (config.getShowNumber() == 0) {
									cacheReady = true;
									return cacheReady;
								} else {
									ShowLimit showLimit = ShowLimitHelper.getShowLimit("native" + name);
									if (showLimit != null && showLimit.getImpression() < config.getShowNumber()) {
										cacheReady = true;
										Log.i(TAG, config.getThirdPartyName() + " is ready");
										return cacheReady;
									}
									reachLimitCount++;
								}
							}
						}
					} else {
						Log.e(TAG, "blockId：" + blockId + "  config Third name is null");
					}
				}

				// The 1706 report is made only when every random config is ready and capped; any
				// other failure falls through to the 1702 report below.
				if (reachLimitCount == configs.size()) {
					Builder builder = new Builder().setBlockId(blockId).setEventType("1706");
					ReportHelper.getInstance().reportNative(builder);
					return cacheReady;
				}
			} else {
				Log.e(TAG, "blockId：" + blockId + " doen't have ad config");
			}

			// Reached when no ready, uncapped platform was found, including when the block has no
			// random configs.
			Builder builder = new Builder().setBlockId(blockId).setEventType("1702");
			ReportHelper.getInstance().reportNative(builder);
		} else {
			Log.d(TAG, "blockInfomap doesn't have this gameBlockId");
		}
		return cacheReady;
	}

	@Override
	public GlobalConfig getGlobalConfig() {
		return mGlobalConfig;
	}

	/**
	 * 取得未预备就绪的普通平台集合
	 */
	public List<NormalPlatformBean> getNotReadyNormal() {
		// Iterates every block in the map; HashMap order is unspecified, so the beans come out in
		// no fixed order.
		List<NormalPlatformBean> notReadyList = new ArrayList<NormalPlatformBean>();

		if (mThirdPartyBlockInfoMap == null || mThirdPartyBlockInfoMap.isEmpty()) {
			Log.e(TAG, "Third map is isEmpty");
			return notReadyList;
		}

		for (String s : mThirdPartyBlockInfoMap.keySet()) {
			ThirdPartyBlockInfo blockInfo = mThirdPartyBlockInfoMap.get(s);
			List<BlockConfig> notReadyConfigs = new ArrayList<BlockConfig>();
			List<BlockConfig> configs = blockInfo.getConfigs();
			if (configs != null && !configs.isEmpty()) {
				for (BlockConfig config : configs) {
					if (!TextUtils.isEmpty(config.getThirdPartyName())) {
						String name = config.getThirdPartyName();
						BaseNativePlatform adPlatform = NativeFactory.getPlatform(blockInfo.getBlockId(), name);

						if (adPlatform != null) {
							if (adPlatform.getStatusCode("") != 2) {
								// Duplicates are skipped with contains, so a config listed twice
								// appears once.
								if (!notReadyConfigs.contains(config)) {
									notReadyConfigs.add(config);
								}
							}
						} else {
							// A platform missing from NativeFactory is created here as a side
							// effect and still counted as not ready, so the caller sees it in this
							// result and later calls find it.
							NativeFactory.createPlatform(blockInfo.getBlockId(), name);
							if (!notReadyConfigs.contains(config)) {
								notReadyConfigs.add(config);
							}
						}
					}
				}
			}

			// Blocks whose platforms are all ready produce no bean, so an empty result means every
			// platform is ready or the map is unset.
			if (notReadyConfigs.isEmpty()) {
				continue;
			}
			NormalPlatformBean bean = new NormalPlatformBean();
			bean.setOurBlockId(blockInfo.getBlockId());
			bean.setList(notReadyConfigs);
			notReadyList.add(bean);
		}

		return notReadyList;
	}

	/**
	 * 取得未预备就绪的优先平台集合
	 */
	public List<PrioritPlatformBean> getNotReadyPriorit() {
		// Mirrors getNotReadyNormal over each block's priority configs, including creating missing
		// platforms.
		List<PrioritPlatformBean> notReadyList = new ArrayList<PrioritPlatformBean>();

		if (mThirdPartyBlockInfoMap == null || mThirdPartyBlockInfoMap.isEmpty()) {
			Log.e(TAG, "Third map is isEmpty");
			return notReadyList;
		}

		for (String s : mThirdPartyBlockInfoMap.keySet()) {
			ThirdPartyBlockInfo blockInfo = mThirdPartyBlockInfoMap.get(s);
			List<PrioritBlockConfig> notReadyConfigs = new ArrayList<PrioritBlockConfig>();
			List<PrioritBlockConfig> configs = blockInfo.getPrioritConfig();
			if (configs != null && !configs.isEmpty()) {
				for (PrioritBlockConfig config : configs) {
					if (!TextUtils.isEmpty(config.getThirdPartyName())) {
						String name = config.getThirdPartyName();
						BaseNativePlatform adPlatform = NativeFactory.getPlatform(blockInfo.getBlockId(), name);

						if (adPlatform != null) {
							if (adPlatform.getStatusCode("") != 2) {
								if (!notReadyConfigs.contains(config)) {
									notReadyConfigs.add(config);
								}
							}
						} else {
							NativeFactory.createPlatform(blockInfo.getBlockId(), name);
							if (!notReadyConfigs.contains(config)) {
								notReadyConfigs.add(config);
							}
						}
					}
				}
			}

			if (notReadyConfigs.isEmpty()) {
				continue;
			}
			PrioritPlatformBean bean = new PrioritPlatformBean();
			bean.setOurBlockId(blockInfo.getBlockId());
			bean.setList(notReadyConfigs);
			notReadyList.add(bean);
		}

		return notReadyList;
	}

	public String getOurBlockId() {
		return mOurBlockId;
	}

	/**
	 * 获取可用平台信息
	 */
	public String getReadyPlatforms() {
		return platformMap;
	}

	@Override
	public ServerInfo getServerInfo() {
		return mServerInfo;
	}

	@Override
	public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
		return mThirdPartyAppInfoMap;
	}

	@Override
	public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
		return mThirdPartyBlockInfoMap;
	}

	/**
	 * 是否达到展示总量上限
	 * 
	 * @param blockId SDK广告资源位
	 * @return true-未达到上限 false-超过或达到上限
	 */
	@SuppressLint("LongLogTag")
    public boolean impressionLimit(String blockId) {
		// Returns true only when the block's impression count is below its show limit or the limit
		// is "0"; a missing counter, missing block info or non-numeric limit gives false.
		boolean isNotReach = false;
		if (TextUtils.isEmpty(blockId)) {
			Log.e(TAG, "blockId is null");
			return isNotReach;
		}

		ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);

		Log.d(TAG, "showLimit-->" + showLimit);
		if (showLimit != null && mAppBlockInfoMap != null && !mAppBlockInfoMap.isEmpty()) {
			AppBlockInfo info = mAppBlockInfoMap.get(blockId);
			if (info != null) {
				try {
					Log.i(TAG, "impression: " + showLimit.getImpression() + " showLimit：" + info.getShowLimit());
					// Example: a limit of "10" with 9 impressions returns true; with 10 it returns
					// false and reports 1704.
					if ("0".equals(info.getShowLimit())) {// 展示上限为0时，不检查上限
						isNotReach = true;
						return isNotReach;
					}
					if (showLimit.getImpression() < Integer.valueOf(info.getShowLimit())) {// 如果没有达到展示上限，则照常展示广告.
						isNotReach = true;
					} else {// 达到展示上限，不展示
						// The report carries the stored mOurBlockId, not the blockId argument.
						Builder builder = new Builder().setBlockId(mOurBlockId)
								.setEventType("1704");
						ReportHelper.getInstance().reportNative(builder);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return isNotReach;
	}

	/**
	 * 判断是否有资格展示广告(非展示总量上限等其它限制)
	 * 
	 * @param blockId
	 * @return
	 */
	public boolean judgeBlockIsAllow(String blockId) {
		// Returns false for an empty id or unknown block without reporting; otherwise samples the
		// block's rate through random and reports 1705 only when the draw rejects the show.
		boolean haveThisBlockInfo = false;

		if (TextUtils.isEmpty(blockId) || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty()) {
			return haveThisBlockInfo;
		}

		AppBlockInfo info = mAppBlockInfoMap.get(blockId);
		if (info != null && !TextUtils.isEmpty(info.getOurBlockId())) {
			haveThisBlockInfo = random(info.getRate());
			if (!haveThisBlockInfo) {
				Builder builder = new Builder().setBlockId(blockId).setEventType("1705");
				ReportHelper.getInstance().reportNative(builder);
			}
		}
		return haveThisBlockInfo;
	}

	@Override
	public void setAdData(AdData adData) {
		// A null argument keeps the existing data; any non-null value replaces it.
		if (adData != null) {
			mAdData = adData;
		}
	}

	@Override
	public void setAppBlockInfos(List<AppBlockInfo> appBlockInfos) {
		// The map is built only on the first non-empty call and later calls are ignored; the list
		// must not be null because isEmpty is called on it. Entries without an id are dropped, and
		// a repeated id keeps the last one.
		if (!appBlockInfos.isEmpty() && mAppBlockInfoMap == null) {
			mAppBlockInfoMap = new HashMap<String, AppBlockInfo>();
			for (AppBlockInfo info : appBlockInfos) {
				if (!TextUtils.isEmpty(info.getOurBlockId())) {
					mAppBlockInfoMap.put(info.getOurBlockId(), info);
				}
			}

			Log.d(TAG, "AppBlockInfoMap-->" + mAppBlockInfoMap.toString());
		}
	}

	@Override
	public void setGlobalConfig(GlobalConfig config) {
		if (config != null) {
			// The app key always comes from ClientProperties, replacing whatever the parsed config
			// held.
			config.setAppkey(ClientProperties.getAppKey());

			int networkType = config.getSupportNetworkType();
			// Any network type outside 0 to 1, such as -1 or 5, becomes 1.
			if (networkType < 0 || networkType > 1) { // 超出有效范围时设为1
				config.setSupportNetworkType(1);
			}

			// Lifecycle is in milliseconds with a floor of 1,800,000 (30 minutes); 600,000 is
			// raised to 1,800,000.
			if (config.getLifeCycle() < (30 * 60 * 1000)) { // 生命周期最少为30分钟
				config.setLifeCycle(30 * 60 * 1000);
			}

			config.setTimeStamp(System.currentTimeMillis());
			// Persisted on every call, yet the field below keeps only the first config, so the
			// stored copy can be newer than the one in memory.
			PrefUtil.putString("native_global_config" + mOurBlockId, config.encode(null).toString());

			Log.d(TAG, "new globalConfig-->" + config.toString());
			if (mGlobalConfig == null) {
				mGlobalConfig = config;
			}
		}
	}

	public void setOurBlockId(String blockId) {
		mOurBlockId = blockId;
	}

	@Override
	public void setServerInfo(ServerInfo info) {
		// Only the first non-null server info is kept.
		if (info != null && mServerInfo == null) {
			mServerInfo = info;
		}
	}

	@Override
	public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfo) {
		// Same once-only rule as setAppBlockInfos, keyed by platform name.
		if (!thirdPartyAppInfo.isEmpty() && mThirdPartyAppInfoMap == null) {
			mThirdPartyAppInfoMap = new HashMap<String, ThirdPartyAppInfo>();
			for (ThirdPartyAppInfo info : thirdPartyAppInfo) {
				if (!TextUtils.isEmpty(info.getThirdPartyName())) {
					mThirdPartyAppInfoMap.put(info.getThirdPartyName(), info);
				}
			}

			Log.d(TAG, "ThirdInfoMap-->" + mThirdPartyAppInfoMap.toString());
		}
	}

	@Override
	public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfo) {
		// Once-only like the other list setters; each block also syncs its own counter and its
		// configs' counters under the same keys the selection methods read.
		if (!thirdPartyBlockInfo.isEmpty() && mThirdPartyBlockInfoMap == null) {
			mThirdPartyBlockInfoMap = new HashMap<String, ThirdPartyBlockInfo>();
			for (ThirdPartyBlockInfo info : thirdPartyBlockInfo) {
				if (!TextUtils.isEmpty(info.getBlockId())) {
					mThirdPartyBlockInfoMap.put(info.getBlockId(), info);
				}

				// Runs even for a block with an empty id, which is not stored in the map.
				ShowLimitHelper.syncShowLimit(info.getBlockId());

				// 同步三方资源位时同步上限
				List<PrioritBlockConfig> prioritBlockConfigs = info.getPrioritConfig();
				if (prioritBlockConfigs != null && !prioritBlockConfigs.isEmpty()) {
					for (PrioritBlockConfig config : prioritBlockConfigs) {
						if (config != null) {
							ShowLimitHelper.syncShowLimit("native" + config.getThirdPartyName() + "priorit");
						}
					}
				}

				List<BlockConfig> configs = info.getConfigs();
				if (configs != null && !configs.isEmpty()) {
					for (BlockConfig config : configs) {
						if (config != null) {
							ShowLimitHelper.syncShowLimit("native" + config.getThirdPartyName());
						}
					}
				}
			}

			Log.d(TAG, "third blockInfoMap-->" + mThirdPartyBlockInfoMap.toString());
		}
	}
}
