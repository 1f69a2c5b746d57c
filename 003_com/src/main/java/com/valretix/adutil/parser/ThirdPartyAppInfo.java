/*
 * Holds a third-party platform's name, app key and app secret, read from JSON and written back
 * under the same three keys.
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方平台的应用信息
 */
public class ThirdPartyAppInfo {
    private String thirdPartyName = "";
    private String thirdPartyAppkey = "";
    private String thirdPartyAppsecret = "";

    /**
     * Keys that are missing read back as empty strings.
     */
    public void decode(JSONObject object) {
        thirdPartyName = object.optString("thirdPartyName");
        thirdPartyAppkey = object.optString("thirdPartyAppkey");
        thirdPartyAppsecret = object.optString("thirdPartyAppsecret");
    }

    /**
     * Fills the given object, or a new one when null, and returns it even when a put fails
     * partway.
     */
    public JSONObject encode(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put("thirdPartyName", thirdPartyName);
            object.put("thirdPartyAppkey", thirdPartyAppkey);
            object.put("thirdPartyAppsecret", thirdPartyAppsecret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyAppkey() {
        return thirdPartyAppkey;
    }

    public String getThirdPartyAppsecret() {
        return thirdPartyAppsecret;
    }

    public void setThirdPartyAppsecret(String thirdPartyAppsecret) {
        this.thirdPartyAppsecret = thirdPartyAppsecret;
    }

    @Override
    public String toString() {
        // Prints the platform name alone; the key and the secret do not appear in this text.
        return thirdPartyName;
    }
}
