/*
 * Declares the configuration store for one ad type: DSP ad data, global config, server info, and
 * our block, third-party app and third-party block info. The setters take lists while the getters
 * return maps, so each subclass decides how entries are keyed; this abstract class holds no state.
 */
package com.valretix.config;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;

import java.util.List;
import java.util.Map;

/**
 * 一种广告类型（Native 为一个广告位）的配置存储
 */
public abstract class ConfigProcessor {
    public abstract AdData getAdData();

    public abstract GlobalConfig getGlobalConfig();

    public abstract Map<String, AppBlockInfo> getAppBlockInfo();

    public abstract Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo();

    public abstract Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos();

    public abstract ServerInfo getServerInfo();

    public abstract void setAdData(AdData adData);

    public abstract void setAppBlockInfos(List<AppBlockInfo> appBlockInfos);

    public abstract void setGlobalConfig(GlobalConfig globalConfig);

    public abstract void setServerInfo(ServerInfo serverInfo);

    public abstract void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos);

    public abstract void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos);
}
