/*
 * Keeps the server-info JSON object as received, without parsing it, and prints it back as JSON
 * text.
 */
package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * 服务端信息，原样保存
 */
public class ServerInfo {
    private JSONObject data = new JSONObject();

    public void decode(JSONObject object) {
        data = object;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
