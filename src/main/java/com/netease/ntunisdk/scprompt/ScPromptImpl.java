/*
 * Bridges the host SDK to the compatibility prompt features. On game login it runs a default
 * compatibility check and a device report unless feature flags turn them off. It also dispatches
 * JSON extension calls on the system_comp_prompt channel to a check, a tips dialog or a
 * system-info reply. init must run first with an Activity, because later calls use it for the
 * application context and the UI thread. Replies go back by adding result fields to the request
 * JSON and passing it to the SdkBase's extendFuncCall.
 */
package com.netease.ntunisdk.scprompt;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.scprompt.constant.ExtendFuncField.CodeMsg;
import com.netease.ntunisdk.scprompt.systemchecker.SystemChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class ScPromptImpl {

    private static final String TAG = ScPromptImpl.class.getSimpleName();

    private static final String SC_PROMPT_DISABLE_DEFAULT_CHECK = "SC_PROMPT_DISABLE_DEFAULT_CHECK";
    private static final String SC_PROMPT_DISABLE_DEFAULT_REPORT = "SC_PROMPT_DISABLE_DEFAULT_REPORT";
    private static final String SC_PROMPT_TAKE_OVER_TIPS_DIALOG = "SC_PROMPT_TAKE_OVER_TIPS_DIALOG";

    /**
     * Every reply built here leaves through this instance's extendFuncCall.
     */
    private final SdkBase sdkInst;
    /**
     * Set by init; stays null if the given context is not an Activity, and later calls that use it
     * then throw and are only logged.
     */
    private Activity activity;
    private OnCheckResultListenerImpl checkResultListener;

    public ScPromptImpl(SdkBase sdkInst) {
        this.sdkInst = sdkInst;
    }

    public void init(Context context) {
        try {
            // A non-Activity context makes this cast throw ClassCastException, which is caught and
            // logged.
            activity = (Activity) context;
        } catch (Exception e) {
            ScpLog.e2(TAG, "init", e);
        }
    }

    public void gameLoginSuccess() {
        try {
            if (!SdkMgr.getInst().hasFeature(SC_PROMPT_DISABLE_DEFAULT_CHECK)) {
                ScpLog.d(TAG, "gameLoginSuccess", "default check");
                // The login-triggered check passes false, while an explicit
                // checkSystemCompatibility extension request passes true.
                checkSystemCompatibility(false);
            }

            if (!SdkMgr.getInst().hasFeature(SC_PROMPT_DISABLE_DEFAULT_REPORT)) {
                ScpLog.d(TAG, "gameLoginSuccess", "default report");
                Report.report(activity.getApplicationContext());
            }
        } catch (Exception e) {
            ScpLog.e2(TAG, "gameLoginSuccess", e);
        }
    }

    public void extendFunc(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String channel = json.optString("channel");
            // Requests for other channels, or with no channel, are ignored without any callback.
            if (!"system_comp_prompt".equals(channel)) {
                return;
            }
            String methodId = json.optString("methodId");
            switch (methodId) {
                case "checkSystemCompatibility":
                    checkSystemCompatibility(true);
                    break;
                case "showTipsDialog":
                    doShowTipsDialog();
                    break;
                case "getSystemInfo":
                    getSystemInfo(json);
                    break;
                default:
                    // An unknown methodId, including the empty string optString returns when the
                    // key is missing, gets an error reply with code 1 on the same JSON.
                    CallbackInjector.injectResp(json, CodeMsg.respCodeNoMethodId, "method does not exist");
                    callback(json);
                    break;
            }
        } catch (Exception e) {
            ScpLog.e2(TAG, "extendFunc", e);
            // The request is parsed again for the error reply; if data itself was malformed JSON
            // this parse also fails and no callback is sent.
            try {
                JSONObject json = new JSONObject(data);
                CallbackInjector.injectRespException(json, e);
                callback(json);
            } catch (Exception ignored) {

            }
        }
    }

    public void callback(JSONObject json) {
        try {
            ScpLog.d(TAG, "callback", "extendFuncCall: ", json);
            sdkInst.extendFuncCall(json.toString());
        } catch (Exception e) {
            ScpLog.e2(TAG, "callback", e);
        }
    }

    private void checkSystemCompatibility(boolean ignoreCD) {
        // Created once and reused by every later check.
        if (null == checkResultListener) {
            checkResultListener = new OnCheckResultListenerImpl(this);
        }
        Checker.check(activity.getApplicationContext(),
                ignoreCD, checkResultListener);
    }

    public void showTipsDialog() {
        try {
            // When the game takes over the tips dialog this does nothing; the showTipsDialog
            // extension method calls doShowTipsDialog directly and ignores this flag.
            if (SdkMgr.getInst().hasFeature(SC_PROMPT_TAKE_OVER_TIPS_DIALOG)) {
                return;
            }

            doShowTipsDialog();
        } catch (Exception e) {
            ScpLog.e2(TAG, "showTipsDialog", e);
        }
    }

    private void doShowTipsDialog() {
        ScpLog.d(TAG, "doShowTipsDialog");
        // Dialog creation is posted to the UI thread; an empty title or content property leaves
        // the dialog's resource defaults in place.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ScpTipsDialog tipsDialog = new ScpTipsDialog(activity);
                    GamerInterface sdkInst = SdkMgr.getInst();
                    String title = sdkInst.getPropStr("SYSTEM_COMP_PROMPT_TITLE");
                    String content = sdkInst.getPropStr("SYSTEM_COMP_PROMPT_CONTENT");
                    tipsDialog.setTitle(title);
                    tipsDialog.setContent(content);
                    tipsDialog.show();
                } catch (Exception e) {
                    ScpLog.e2(TAG, "doShowTipsDialog", e);
                }
            }
        });
    }

    /**
     * Writes device fields into the request JSON itself, so the reply keeps the caller's channel
     * and methodId; unlike Report it leaves out game_id and package_name.
     */
    private void getSystemInfo(JSONObject json) throws JSONException {
        SystemChecker systemChecker = SystemChecker.getInstance(activity.getApplicationContext());
        json.put("mobile_brand_type", systemChecker.getBrand());
        json.put("device_model", systemChecker.getModelMarketName());
        json.put("product_model", systemChecker.getModel());
        json.put("android_version", systemChecker.getAndroidSystemVersion());
        json.put("system_version", systemChecker.getCustomizedSystemVersion());
        json.put("chip_manufacturer", systemChecker.getSocManufacturer());
        json.put("chip_model", systemChecker.getSocModel());
        json.put("graph_api_version", systemChecker.getOpenGlVersion());
        json.put("gpu_info", systemChecker.getGPU());
        json.put("device_id", systemChecker.getAndroidId());

        CallbackInjector.injectRespSuccess(json);
        CallbackInjector.injectErrorSuccess(json);
        callback(json);
    }
}
