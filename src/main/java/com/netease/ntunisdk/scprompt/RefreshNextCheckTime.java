/*
 * Fetches the check cooldown from the upgrade-tips endpoint and stores the resulting next check
 * time in the record Checker reads. refresh runs after a successful non-forced check, and Checker
 * also calls getInterval when a stored next_check_time is -1.
 */
package com.netease.ntunisdk.scprompt;

import android.content.Context;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.scprompt.systemchecker.SystemChecker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshNextCheckTime {

    private static final String TAG = "RefreshNextCheckTime";

    /**
     * A smaller parameter set than Checker's, used only as this request's body. The record is
     * keyed by Checker.createParameters instead.
     */
    public static JSONObject createParameters(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        SystemChecker systemChecker = SystemChecker.getInstance(context);

        jsonObject.put("game_id", SdkMgr.getInst().getPropStr("JF_GAMEID"));
        jsonObject.put("device_id", systemChecker.getAndroidId());
        jsonObject.put("system_version", systemChecker.getCustomizedSystemVersion());
        jsonObject.put("package_name", context.getPackageName());

        return jsonObject;
    }

    public static void refresh(final Context context) {
        try {

            getInterval(context, new OnGetInterval() {
                @Override
                public void getInterval(long interval) {
                    try {
                        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
                        // -1 is stored when the interval is unknown, which makes Checker fetch it
                        // again later using the stored last_show_time. Example: an interval of
                        // 86400 at time 1000 gives 87400.
                        long nextCheckTime = -1;

                        if (interval >= 0) {
                            nextCheckTime = interval + currentTime;
                        }

                        // The full Checker parameters are stored so that check_content matches the
                        // string check compares against.
                        JSONObject jsonObject = Checker.createParameters(context);

                        boolean recordCheck = Checker.recordCheck(context, jsonObject.toString(), currentTime, nextCheckTime);

                        ScpLog.d(TAG, "refresh", "recordCheck: ",recordCheck);

                    } catch (Exception e) {
                        ScpLog.e2(TAG,"refresh", e);
                    }
                }
            });

        } catch (Exception e) {
            ScpLog.e2(TAG, "refresh", e);
        }
    }

    /**
     * Asks the server for the cooldown in seconds. The callback gets -1 when the request fails, the
     * reply is unreadable or code is not 0. With code 0 the value is always >= 0.
     */
    public static void getInterval(Context context, final OnGetInterval onGetInterval) throws JSONException {

        NetUtil.post(NetUtil.getReportUpgradeTipsUrlPath(context), createParameters(context).toString(), new NetUtil.OnResultCallback() {
            @Override
            public void onResult(NetUtil.Result result) {
                try {
                    long interval = -1;

                    if (result.success) {
                        JSONObject jsonObject = new JSONObject(result.response);

                        if (jsonObject.getInt("code") == 0) {
                            // The -1 default flags a missing or non-numeric field, and optInt then
                            // returns 0 for it, so an absent field means no cooldown rather than a
                            // failure.
                            interval = jsonObject.optLong("next_check_system_version_interval", -1);

                            if (interval == -1) {
                                interval = jsonObject.optInt("next_check_system_version_interval");
                            }

                            // A negative cooldown from the server is clamped to 0, which keeps -1
                            // reserved for failures.
                            if (interval < 0) {
                                interval = 0;
                            }
                        }
                    }

                    if (onGetInterval != null) {
                        onGetInterval.getInterval(interval);
                    }

                } catch (Exception e) {
                    // A reply that is not JSON or has no "code" counts as a failed request.
                    ScpLog.e2(TAG,"getInterval", e);
                    if (onGetInterval != null) {
                        onGetInterval.getInterval(-1);
                    }
                }
            }
        });
    }

    public interface OnGetInterval {
        void getInterval(long interval);
    }
}
