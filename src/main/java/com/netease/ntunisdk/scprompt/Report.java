/*
 * Builds a JSON description of the device and app and posts it to a report endpoint, skipping the
 * post when the same description was already acknowledged. The last acknowledged payload string is
 * kept in private SharedPreferences, and report compares the freshly built string against it for
 * an exact match. The stored value changes only after the server answers with code 0, so a failed
 * or rejected post is tried again on the next call.
 */
package com.netease.ntunisdk.scprompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.scprompt.systemchecker.SystemChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {

    private static final String TAG = Report.class.getSimpleName();

    /**
     * Combines the game id property and the package name with fields read from the SystemChecker
     * singleton; the whole serialized string is what the check compares, so a change in any single
     * value, device_id included, counts as a new report.
     */
    public static JSONObject createParameters(final Context context) throws JSONException {
        JSONObject json = new JSONObject();
        SystemChecker systemChecker = SystemChecker.getInstance(context);

        json.put("game_id", SdkMgr.getInst().getPropStr("JF_GAMEID"));
        json.put("mobile_brand_type", systemChecker.getBrand());
        json.put("device_model", systemChecker.getModelMarketName());
        json.put("product_model", systemChecker.getModel());
        json.put("android_version", systemChecker.getAndroidSystemVersion());
        json.put("system_version", systemChecker.getCustomizedSystemVersion());
        json.put("chip_manufacturer", systemChecker.getSocManufacturer());
        json.put("chip_model", systemChecker.getSocModel());
        json.put("graph_api_version", systemChecker.getOpenGlVersion());
        json.put("gpu_info", systemChecker.getGPU());
        json.put("package_name", context.getPackageName());
        json.put("device_id", systemChecker.getAndroidId());

        return json;
    }

    public static void report(final Context context) {
        try {
            final String parameters = createParameters(context).toString();
            // An exact string match with the stored payload means nothing changed since the last
            // acknowledged report, so no request is sent.
            if (checkReported(context, parameters)) {
                ScpLog.d(TAG, "report", "has reported");
                return;
            }

            // The post completes later through the callback, which is the only place the payload
            // gets recorded.
            NetUtil.post(NetUtil.getReportUrlPath(context), parameters,
                    new NetUtil.OnResultCallback() {
                        @Override
                        public void onResult(NetUtil.Result result) {
                            try {
                                if (result.success) {
                                    JSONObject json = new JSONObject(result.response);
                                    // Only a parsed response with code 0 is recorded; a non-JSON
                                    // body or a missing code throws and is only logged, so the old
                                    // value stays and the next call retries.
                                    if (json.getInt("code") == 0) {
                                        recordReported(context, parameters);
                                    }
                                }
                            } catch (Exception e) {
                                ScpLog.e2(TAG, "report", e);
                            }
                        }
                    });
        } catch (Exception e) {
            ScpLog.e2(TAG, "report", e);
        }
    }

    /**
     * Returns true only when a stored payload exists and equals parameters; empty storage, a
     * mismatch or any error all return false, so the caller goes on to report.
     */
    private static boolean checkReported(final Context context,
                                         final String parameters) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "uni_sc_prompt_last_reported", Context.MODE_PRIVATE);
            String lastContent = preferences.getString("content", "");
            if (TextUtils.isEmpty(lastContent)) {
                return false;
            }

            if (lastContent.equals(parameters)) {
                return true;
            }
        } catch (Exception e) {
            ScpLog.e2(TAG, "checkReported", e);
        }

        return false;
    }

    private static void recordReported(final Context context, final String parameters) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "uni_sc_prompt_last_reported", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Only the latest acknowledged payload is kept, and it replaces any previous one under
            // the single key.
            editor.putString("content", parameters);
            editor.apply();
        } catch (Exception e) {
            ScpLog.e2(TAG, "recordReported", e);
        }
    }
}
