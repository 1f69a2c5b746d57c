/*
 * Holds the ads returned for one ad block. decode reads the block id and an "adInfos" array into
 * AdInfo entries, and getAdInfos hands out that same list, so callers such as MacroReplace change
 * the entries in place.
 */
package com.valretix.adutil.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DSP 广告数据：一个广告位下的广告列表
 */
public class AdData {
    private String blockId = "";
    private List<AdInfo> adInfos = new ArrayList<>();

    /**
     * One ad entry; keys missing from its JSON read back as empty strings through optString.
     */
    public static class AdInfo {
        private String adId = "";
        private String title = "";
        private String clickUrl = "";
        private String showUrl = "";

        void decode(JSONObject object) {
            adId = object.optString("adId");
            title = object.optString("title");
            clickUrl = object.optString("clickUrl");
            showUrl = object.optString("showUrl");
        }

        public String getAdId() {
            return adId;
        }

        public String getTitle() {
            return title;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getShowUrl() {
            return showUrl;
        }

        public void setShowUrl(String showUrl) {
            this.showUrl = showUrl;
        }

        @Override
        public String toString() {
            return adId + " " + title;
        }
    }

    /**
     * Starts a fresh list on every call, so a second decode drops the earlier entries; with no
     * "adInfos" array the list stays empty.
     */
    public void decode(JSONObject object) {
        blockId = object.optString("blockId");
        adInfos = new ArrayList<>();
        JSONArray array = object.optJSONArray("adInfos");
        for (int i = 0; array != null && i < array.length(); i++) {
            AdInfo info = new AdInfo();
            info.decode(array.optJSONObject(i));
            adInfos.add(info);
        }
    }

    public String getBlockId() {
        return blockId;
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    @Override
    public String toString() {
        // Prints the block id directly followed by the list, for example "b1[a1 t1, a2 t2]" for
        // two entries.
        return blockId + adInfos;
    }
}
