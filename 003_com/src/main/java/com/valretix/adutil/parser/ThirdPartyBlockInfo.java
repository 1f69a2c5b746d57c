/*
 * Describes the third-party setup under one of our ad blocks. decode reads a "configs" array into
 * BlockConfig entries and a "prioritConfig" array into PrioritBlockConfig entries, and encode
 * writes both arrays back under the same keys. PrioritBlockConfig extends BlockConfig and calls
 * the parent's decode and encode first, then adds its index, so both kinds share the name, block
 * id, show number and rate fields.
 */
package com.valretix.adutil.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我方广告位下的三方配置：按权重选取的 configs 与按 index 优先选取的 prioritConfig
 */
public class ThirdPartyBlockInfo {
    private String blockId = "";
    private String blockIdName = "";
    private List<BlockConfig> configs = new ArrayList<>();
    private List<PrioritBlockConfig> prioritConfig = new ArrayList<>();

    /**
     * One third-party block entry; a missing "rate" or "showNumber" reads as 0.
     */
    public static class BlockConfig {
        String thirdPartyName = "";
        String thirdBlockId = "";
        int showNumber;
        private double rate;

        void decode(JSONObject object) {
            thirdPartyName = object.optString("thirdPartyName");
            thirdBlockId = object.optString("thirdBlockId");
            showNumber = object.optInt("showNumber");
            rate = object.optDouble("rate", 0);
        }

        /**
         * Builds a new object on each call and passes any JSONException up to the caller, here the
         * outer encode.
         */
        JSONObject encode() throws JSONException {
            return new JSONObject().put("thirdPartyName", thirdPartyName).put("thirdBlockId", thirdBlockId)
                    .put("showNumber", showNumber).put("rate", rate);
        }

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdBlockId() {
            return thirdBlockId;
        }

        /** 每日展示上限，0为不限 */
        public int getShowNumber() {
            return showNumber;
        }

        public double getRate() {
            return rate;
        }

        @Override
        public String toString() {
            return thirdPartyName + "(" + thirdBlockId + ")";
        }
    }

    public static class PrioritBlockConfig extends BlockConfig {
        private int index;

        @Override
        void decode(JSONObject object) {
            super.decode(object);
            index = object.optInt("index");
        }

        @Override
        JSONObject encode() throws JSONException {
            return super.encode().put("index", index);
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Both lists are replaced on each call, so entries from an earlier decode do not survive; a
     * missing array leaves its list empty.
     */
    public void decode(JSONObject object) {
        blockId = object.optString("blockId");
        blockIdName = object.optString("blockIdName");
        configs = new ArrayList<>();
        prioritConfig = new ArrayList<>();
        JSONArray array = object.optJSONArray("configs");
        for (int i = 0; array != null && i < array.length(); i++) {
            BlockConfig config = new BlockConfig();
            config.decode(array.optJSONObject(i));
            configs.add(config);
        }
        array = object.optJSONArray("prioritConfig");
        for (int i = 0; array != null && i < array.length(); i++) {
            PrioritBlockConfig config = new PrioritBlockConfig();
            config.decode(array.optJSONObject(i));
            prioritConfig.add(config);
        }
    }

    /**
     * Both arrays are built before any key is put, so if one entry's encode throws, none of the
     * four keys is written and the object comes back as given, after the trace is printed.
     */
    public JSONObject encode(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            JSONArray configArray = new JSONArray();
            for (BlockConfig config : configs) {
                configArray.put(config.encode());
            }
            JSONArray prioritArray = new JSONArray();
            for (PrioritBlockConfig config : prioritConfig) {
                prioritArray.put(config.encode());
            }
            object.put("blockId", blockId).put("blockIdName", blockIdName)
                    .put("configs", configArray).put("prioritConfig", prioritArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getBlockIdName() {
        return blockIdName;
    }

    public List<BlockConfig> getConfigs() {
        return configs;
    }

    public List<PrioritBlockConfig> getPrioritConfig() {
        return prioritConfig;
    }

    @Override
    public String toString() {
        // Prints the block id and both lists, for example "b1{configs=[p(t1)], prioritConfig=[]}"
        // for one plain entry named p with block t1.
        return blockId + "{configs=" + configs + ", prioritConfig=" + prioritConfig + "}";
    }
}
