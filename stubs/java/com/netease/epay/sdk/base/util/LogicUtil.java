/*
 * Stand-in for the payment SDK's (not served) JSON helper.
 */
package com.netease.epay.sdk.base.util;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicUtil {
    public static void jsonPut(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
