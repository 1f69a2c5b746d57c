/*
 * Holds splash-screen ad configuration for the shared ConfigProcessor contract, and only the ad
 * data and the server info are kept from what the setters receive. The ad data is replaced on
 * every non-null call, while the server info is fixed by the first non-null value, so later server
 * infos cannot change it.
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
 * @Description 主要用于存储开屏广告相关的配置
 */
public class SplashConfigManager extends ConfigProcessor {

    private static final String TAG = "ValretixAds_SplashConfigManager";
    /**
     * Read through getAdData; it is written only by setAdData, which never stores null over an
     * existing value.
     */
    public AdData adData;
    public GlobalConfig globalConfig;
    public Map<String,AppBlockInfo> appBlockInfoMap;
    public Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap;
    public Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap;
    private ServerInfo mServerInfo;

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return null;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return null;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return null;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return null;
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    @Override
    public void setAdData(AdData adData) {
        // A null argument leaves the previously stored ad data in place instead of clearing it.
        if (adData != null) {
            this.adData = adData;
        }
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> appBlockInfos) {

    }

    @Override
    public void setGlobalConfig(GlobalConfig globalConfig) {

    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        // The first non-null server info wins; every later call is ignored once mServerInfo is
        // set.
        if (serverInfo != null && mServerInfo==null) {
            mServerInfo = serverInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos) {
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {

    }
}
