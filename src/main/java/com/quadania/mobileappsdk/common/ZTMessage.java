/*
 * Carries a result as an error code plus a JSON object of values; put adds values one at a time,
 * and setJson_obj replaces the whole object, turning null into an empty one.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result for the game: errcode (0 is success) and a JSON object of values.
 */
public class ZTMessage {
    public int errcode;
    private JSONObject json_obj = new JSONObject();

    public void put(String key, Object value) {
        try {
            // A failing put is only printed, so that value is left out.
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json) {
        json_obj = json == null ? new JSONObject() : json;
    }

    @Override
    public String toString() {
        return "{errcode=" + errcode + ", json=" + json_obj + "}";
    }
}
