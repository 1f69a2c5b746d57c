/*
 * Counts the shows for one key together with a day marker stored as a long, reading and writing
 * the three fields as JSON under "blockId", "impression" and "dayZeroPoint".
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个键的当日展示次数
 */
public class ShowLimit {
    private String blockId = "";
    private int impression;
    private long dayZeroPoint;

    /**
     * A blank record starts with an empty key and both numbers at 0, to be filled through the
     * setters.
     */
    public ShowLimit() {
    }

    public ShowLimit(JSONObject object) {
        blockId = object.optString("blockId");
        impression = object.optInt("impression");
        dayZeroPoint = object.optLong("dayZeroPoint");
    }

    /**
     * Fills the given object, or a new one when null, and returns it, partly filled if a put
     * throws.
     */
    public JSONObject encode(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put("blockId", blockId);
            object.put("impression", impression);
            object.put("dayZeroPoint", dayZeroPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public long getDayZeroPoint() {
        return dayZeroPoint;
    }

    public void setDayZeroPoint(long dayZeroPoint) {
        this.dayZeroPoint = dayZeroPoint;
    }

    @Override
    public String toString() {
        return encode(null).toString();
    }
}
