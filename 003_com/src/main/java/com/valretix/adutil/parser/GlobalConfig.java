/*
 * Carries the global settings for one ad type. decode and encode use the same seven keys, so JSON
 * written by encode reads back through decode to the same values; ValretixSplash decodes a saved
 * string of this form to get its show time.
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告类型的全局配置
 */
public class GlobalConfig {
    private String appkey = "";
    private int supportNetworkType;
    private long lifeCycle;
    private long timeStamp;
    /** 开屏展示时长，秒 */
    private int showTime;
    private int templateShowTime;
    private String templateUrl = "";

    /**
     * Keys that are missing or of the wrong type leave the strings empty and the numbers at 0, so
     * a partial JSON still gives a usable object.
     */
    public void decode(JSONObject object) {
        appkey = object.optString("appkey");
        supportNetworkType = object.optInt("supportNetworkType");
        lifeCycle = object.optLong("lifeCycle");
        timeStamp = object.optLong("timeStamp");
        showTime = object.optInt("showTime");
        templateShowTime = object.optInt("templateShowTime");
        templateUrl = object.optString("templateUrl");
    }

    /**
     * Writes into the given object, or a new one when null, and returns it; keys already present
     * are replaced. If a put throws, the trace is printed and the object keeps only the keys
     * written before it.
     */
    public JSONObject encode(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put("appkey", appkey);
            object.put("supportNetworkType", supportNetworkType);
            object.put("lifeCycle", lifeCycle);
            object.put("timeStamp", timeStamp);
            object.put("showTime", showTime);
            object.put("templateShowTime", templateShowTime);
            object.put("templateUrl", templateUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public void setSupportNetworkType(int supportNetworkType) {
        this.supportNetworkType = supportNetworkType;
    }

    public long getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(long lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getTemplateShowTime() {
        return templateShowTime;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    @Override
    public String toString() {
        // Goes through encode with a fresh object, so the result is the JSON text of all seven
        // fields.
        return encode(null).toString();
    }
}
