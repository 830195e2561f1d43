/*
 * Decides whether this device should be told to upgrade its system, either by posting device
 * details to the check endpoint or by trusting a cached cooldown. check builds the parameter
 * string once. Unless ignoreCD is set, checkChecked compares that string with the record in the
 * uni_sc_prompt_check preferences and skips the request while the stored next_check_time has not
 * passed. doCheck reports the server's answer to the listener and, for a non-forced check, has
 * RefreshNextCheckTime store a fresh record through recordCheck. All times are Unix seconds.
 */
package com.netease.ntunisdk.scprompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.scprompt.systemchecker.SystemChecker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Checker {

    private static final String TAG = "Checker";

    /**
     * The JSON string of this object is both the request body and the cache key, so a change in
     * any field, such as a new system version, makes the stored check_content differ and forces a
     * new request.
     */
    public static JSONObject createParameters(Context context) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        SystemChecker systemChecker = SystemChecker.getInstance(context);

        jsonObject.put("game_id", SdkMgr.getInst().getPropStr("JF_GAMEID"));
        jsonObject.put("mobile_brand_type", systemChecker.getBrand());
        jsonObject.put("device_model", systemChecker.getModelMarketName());
        jsonObject.put("product_model", systemChecker.getModel());
        jsonObject.put("android_version", systemChecker.getAndroidSystemVersion());
        jsonObject.put("system_version", systemChecker.getCustomizedSystemVersion());
        jsonObject.put("package_name", context.getPackageName());
        jsonObject.put("device_id", systemChecker.getAndroidId());

        return jsonObject;
    }

    /**
     * A cached, unexpired check reports needUpgrade false with no error, so the caller cannot tell
     * it from a fresh negative answer. Errors while building the parameters reach the listener as
     * an exception message.
     */
    public static void check(final Context context, final boolean ignoreCD, final OnCheckResultListener onCheckResultListener) {
        try {

            String parametersStr = createParameters(context).toString();

            // ignoreCD bypasses the cache both ways: it neither reads the record here nor writes
            // one in doCheck.
            if (ignoreCD) {
                doCheck(context, parametersStr, ignoreCD, onCheckResultListener);
            } else {
                checkChecked(context, parametersStr, new OnCheckResult() {
                    @Override
                    public void onCheck(boolean hasChecked) {
                        ScpLog.d(TAG, "check", "has checked: ", hasChecked);
                        if (hasChecked) {
                            callback(onCheckResultListener, false, null);
                        } else {
                            doCheck(context, parametersStr, ignoreCD, onCheckResultListener);
                        }
                    }
                });
            }
        } catch (Exception e) {
            ScpLog.e2(TAG, "check", e);
            callback(onCheckResultListener, false, "exception: " + e);
        }
    }

    /**
     * Only a reply with code 0 counts. Any other code, or an empty or unreadable reply, reaches the
     * listener as an error message with needUpgrade false.
     */
    private static void doCheck(final Context context, final String parametersStr, final boolean ignoreCD, final OnCheckResultListener onCheckResultListener) {
        NetUtil.post(NetUtil.getCheckUrlPath(context), parametersStr, new NetUtil.OnResultCallback() {
            @Override
            public void onResult(NetUtil.Result result) {
                try {
                    if (result.success) {
                        JSONObject jsonObject = new JSONObject(result.response);
                        int code = jsonObject.getInt("code");

                        if (code == 0) {

                            boolean needUpgrade = false;

                            // optInt yields 0 when need_upgrade is missing, so only an explicit 1
                            // asks for an upgrade.
                            if (jsonObject.optInt("need_upgrade") == 1) {
                                needUpgrade = true;
                            }

                            // The record is written only after a successful answer, so a failed
                            // check leaves the old record untouched and the next call asks again.
                            if (!ignoreCD) {
                                RefreshNextCheckTime.refresh(context);
                            }

                            callback(onCheckResultListener, needUpgrade, null);
                        } else {
                            String msg = jsonObject.optString("msg");
                            callback(onCheckResultListener, false, "code: " + code + " ,msg: " + msg);
                        }
                    } else {
                        callback(onCheckResultListener, false, "request failed");
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or has no "code" reaches the listener as an error.
                    ScpLog.e2(TAG, "check", e);
                    callback(onCheckResultListener, false, "exception: " + e);
                }
            }
        });
    }

    /**
     * Reports hasChecked true when the cache still covers this call. An empty record, differing
     * parameters, a negative next_check_time other than -1, or any read error gives false, which
     * sends check to the server.
     */
    private static void checkChecked(final Context context, final String parametersStr, final OnCheckResult onCheckResult) {

        try {

            SharedPreferences preferences = context.getSharedPreferences("uni_sc_prompt_check", Context.MODE_PRIVATE);

            String content = preferences.getString("content", "");

            if (TextUtils.isEmpty(content)) {
                onCheckResult.onCheck(false);
                return;
            }

            JSONObject contentJsonObject = new JSONObject(content);

            String thisContentStr = contentJsonObject.optString("check_content");

            if (!parametersStr.equals(thisContentStr)) {
                onCheckResult.onCheck(false);
                return;
            }

            long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;

            final long lastShowTime = contentJsonObject.getLong("last_show_time");
            final long nextCheckTime = contentJsonObject.getLong("next_check_time");

            ScpLog.d(TAG,"checkChecked", "currentTime: ", currentTime);
            ScpLog.d(TAG,"checkChecked", "lastShowTime: ", lastShowTime);
            ScpLog.d(TAG,"checkChecked", "nextCheckTime: ", nextCheckTime);

            if (nextCheckTime < 0) {
                // -1: the interval was not known when recorded, ask the server again
                if (nextCheckTime == -1) {
                    RefreshNextCheckTime.getInterval(context, new RefreshNextCheckTime.OnGetInterval() {
                        @Override
                        public void getInterval(long interval) {
                            try {

                                long newNextCheckTime;

                                if (interval < 0) {
                                    // -2 marks that the interval could not be fetched again. This
                                    // call skips the request, and on the next call the stored -2
                                    // lands in the else branch below, which forces a full check.
                                    newNextCheckTime = -2;
                                } else {
                                    // Example: last_show_time 1000 and an interval of 86400 give
                                    // 87400. A call at 5000 skips the request, while one at 90000
                                    // gets false and checks again.
                                    newNextCheckTime = interval + lastShowTime;
                                }

                                // The result is only logged, and the decision below uses the new
                                // value even if the write fails.
                                boolean updateNextCheckTime = updateRecordNextCheckTime(context, newNextCheckTime);

                                ScpLog.d(TAG, "reportUpgrade", "updateNextCheckTime: ", updateNextCheckTime);

                                if (newNextCheckTime < 0) {
                                    onCheckResult.onCheck(true);
                                } else {
                                    onCheckResult.onCheck(currentTime <= newNextCheckTime);
                                }

                            } catch (Exception e) {
                                ScpLog.e2(TAG, "getNextCheckTimeAgain", e);
                                // Unlike the outer handler, a failure here counts as already
                                // checked and skips the request.
                                onCheckResult.onCheck(true);
                            }
                        }
                    });
                } else {
                    onCheckResult.onCheck(false);
                }
            } else {
                // Equal times still count as covered, so a zero interval skips only requests made
                // within the same second.
                onCheckResult.onCheck(currentTime <= nextCheckTime);
            }
        } catch (Exception e) {
            ScpLog.e2(TAG,"checkReported", e);
            onCheckResult.onCheck(false);
        }
    }

    /**
     * Replaces the whole record, so the previous check_content and times are lost. commit writes
     * synchronously and its result is returned, while any exception gives false.
     */
    public static boolean recordCheck(Context context, String checkContentStr, long lastShowTime, long nextCheckTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("last_show_time", lastShowTime);
            jsonObject.put("next_check_time", nextCheckTime);
            jsonObject.put("check_content", checkContentStr);

            SharedPreferences.Editor editor = context.getSharedPreferences("uni_sc_prompt_check", Context.MODE_PRIVATE).edit();

            editor.putString("content", jsonObject.toString());

            return editor.commit();
        } catch (Exception e) {
            ScpLog.e2(TAG, "recordCheck", e);
        }

        return false;
    }

    /**
     * Changes only next_check_time and keeps check_content and last_show_time. With no record
     * there is nothing to update and it returns false.
     */
    public static  boolean updateRecordNextCheckTime(Context context, long newNextCheckTime){
        try {
            SharedPreferences preferences = context.getSharedPreferences("uni_sc_prompt_check", Context.MODE_PRIVATE);

            String content = preferences.getString("content", "");

            if (TextUtils.isEmpty(content)) {
                return false;
            }

            JSONObject contentJsonObject = new JSONObject(content);

            contentJsonObject.put("next_check_time", newNextCheckTime);

            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("content", contentJsonObject.toString());

            return editor.commit();

        } catch (Exception e) {
            ScpLog.e2(TAG, "updateCheckRecord", e);
        }

        return false;
    }

    /**
     * A null listener is allowed, and the result is then dropped.
     */
    private static void callback(OnCheckResultListener listener, boolean needUpgrade, String errorMsg) {
        if (listener != null) {
            listener.onCheckResult(needUpgrade, errorMsg);
        }
    }


    /**
     * Internal answer of checkChecked: true means the stored cooldown still covers this call.
     */
    public interface OnCheckResult {
        void onCheck(boolean hasChecked);
    }

    /**
     * errorMsg is null on success. When it is set, needUpgrade is false.
     */
    public interface OnCheckResultListener {
        void onCheckResult(boolean needUpgrade, String errorMsg);
    }
}
