/*
 * Writes status pairs into a callback JSON object: respCode/respMsg tell whether the call itself
 * ran, and errorCode/errorMsg tell its outcome, with codes taken from CodeMsg. The helpers only
 * add keys, so a caller builds the object and then injects both pairs.
 */
package com.netease.ntunisdk.scprompt;

import com.netease.ntunisdk.scprompt.constant.ExtendFuncField.CodeMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackInjector {

    public static void injectRespSuccess(JSONObject jsonObject) throws JSONException {
        injectResp(jsonObject, CodeMsg.respCodeSuccess, "success");
    }

    public static void injectRespException(JSONObject jsonObject, Exception e) throws JSONException {
        injectResp(jsonObject, CodeMsg.respCodeException, "exception: " + e.toString());
    }

    public static void injectResp(JSONObject jsonObject, int respCode, String respMsg) throws JSONException {
        jsonObject.put("respCode", respCode);
        jsonObject.put("respMsg", respMsg);
    }

    public static void injectErrorSuccess(JSONObject jsonObject) throws JSONException {
        // A null message makes org.json drop the errorMsg key, so a success carries errorCode
        // alone.
        injectError(jsonObject, CodeMsg.errorCodeSuccess, null);
    }

    public static void injectErrorException(JSONObject jsonObject, Exception e) throws JSONException {
        injectError(jsonObject, CodeMsg.errorCodeException, "exception: " + e.toString());
    }

    public static void injectError(JSONObject jsonObject, int errorCode, String errorMsg) throws JSONException {
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMsg", errorMsg);
    }
}
