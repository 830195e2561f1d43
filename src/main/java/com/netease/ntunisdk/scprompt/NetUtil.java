/*
 * Builds endpoint URLs for the compatibility service and posts JSON strings to them through the
 * shared UniSDK HTTPQueue. Each URL getter first runs checkEnvironment, which may replace DOMAIN
 * from a packaged asset, so the override is in effect before the first URL is built. post wraps
 * the raw reply in a Result and hands it to the caller's callback.
 */
package com.netease.ntunisdk.scprompt;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.io.InputStream;

public class NetUtil {

    private static final String TAG = "NetUtil";

    /**
     * Public and mutable: checkEnvironment overwrites it with the asset's text, and every URL
     * getter reads it at call time.
     */
    public static String DOMAIN = "https://compat-service.example";

    /**
     * Set after the first attempt whether or not the asset exists, so a missing asset is not
     * looked up again on later calls.
     */
    private static boolean hasCheckEnvironment = false;

    // a test asset, if present, overrides the server domain
    private static void checkEnvironment(Context c) {

        if (!hasCheckEnvironment) {
            try (InputStream inputStream = c.getAssets().open("uni_system_comp_prompt_test_env")) {
                byte[] buffer = new byte[64];
                StringBuilder sb = new StringBuilder();

                int length;

                // The asset's contents are taken verbatim as the prefix, and each endpoint path,
                // which starts with a slash, is appended to it directly.
                while ((length = inputStream.read(buffer)) > 0) {
                    sb.append(new String(buffer, 0, length));
                }

                if (!TextUtils.isEmpty(sb.toString())) {
                    DOMAIN = sb.toString();
                }
            } catch (Exception e) {
                ScpLog.e(TAG,"checkEnvironment", e);
            }

            hasCheckEnvironment = true;
        }
    }

    public static String getCheckUrlPath(Context c) {
        checkEnvironment(c);

        return  DOMAIN + "/api/check_system_version";
    }

    public static String getReportUrlPath(Context c) {
        checkEnvironment(c);

        return  DOMAIN + "/api/report_device_info";
    }

    public static String getReportUpgradeTipsUrlPath(Context c) {
        checkEnvironment(c);

        return  DOMAIN + "/api/report_upgrade_system_alert";
    }

    public static void post(String urlPath, String data, final OnResultCallback onResultCallback) {

        try {

            ScpLog.d(TAG, "post", "urlPath: ", urlPath);
            ScpLog.d(TAG, "post", "data: ", data);

            HTTPQueue.QueueItem itemPost = HTTPQueue.NewQueueItem();
            itemPost.method = "POST";
            itemPost.url = urlPath;
            itemPost.setBody(data);
            itemPost.callback = new HTTPCallback() {
                @Override
                public boolean processResult(String response, String url) {

                    try {

                        ScpLog.d(TAG, "processResult", "response: ", response);

                        Result result = new Result();

                        // An empty or null body counts as failure and leaves response null, and
                        // error is not set here.
                        if (TextUtils.isEmpty(response)) {
                            result.success = false;
                        } else {
                            result.success = true;
                            result.response = response;
                        }

                        // Exceptions from the caller's callback are caught and logged below rather
                        // than reaching the queue.
                        if (onResultCallback != null) {
                            onResultCallback.onResult(result);
                        }

                    } catch (Exception e) {
                        ScpLog.e2(TAG, "processResult", e);
                    }

                    return false;
                }
            };

            HTTPQueue.getInstance("UniSDK").addItem(itemPost);
        } catch (Exception e) {
            ScpLog.e2(TAG, "post", e);
        }
    }

    public static class Result {
        public boolean success;
        public String error;
        public String response;

        @Override
        public String toString() {
            return "Result{" +
                    "success=" + success +
                    ", error='" + error + '\'' +
                    ", response='" + response + '\'' +
                    '}';
        }
    }

    public interface OnResultCallback {
        void onResult(Result result);
    }

}
