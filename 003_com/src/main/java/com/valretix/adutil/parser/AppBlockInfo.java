/*
 * Reads one of our ad blocks from JSON: its id, a hit rate that falls back to 0 when absent, and a
 * daily show limit kept as text, where "0" means no limit and is also the default.
 */
package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * 我方广告位：命中概率与每日展示上限（"0"为不限）
 */
public class AppBlockInfo {
    private String ourBlockId = "";
    private double rate;
    private String showLimit = "0";

    public void decode(JSONObject object) {
        ourBlockId = object.optString("ourBlockId");
        rate = object.optDouble("rate", 0);
        showLimit = object.optString("showLimit", "0");
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public double getRate() {
        return rate;
    }

    public String getShowLimit() {
        return showLimit;
    }

    @Override
    public String toString() {
        return ourBlockId + "{rate=" + rate + ", showLimit=" + showLimit + "}";
    }
}
