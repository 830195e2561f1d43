/*
 * Turns a Checker result into the channel callback JSON for checkSystemCompatibility and passes it
 * to ScPromptImpl, opening the upgrade dialog when needed. The instance is held through a
 * WeakReference, so if it has been collected the result is silently dropped.
 */
package com.netease.ntunisdk.scprompt;

import com.netease.ntunisdk.scprompt.constant.ExtendFuncField.CodeMsg;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OnCheckResultListenerImpl implements Checker.OnCheckResultListener {

    private static final String TAG = "OnCheckResultListenerImpl";

    private final WeakReference<ScPromptImpl> scPromptRef;

    public OnCheckResultListenerImpl(ScPromptImpl scPromptImpl) {
        this.scPromptRef = new WeakReference<>(scPromptImpl);
    }

    @Override
    public void onCheckResult(boolean needUpgrade, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", "system_comp_prompt");
            jsonObject.put("methodId", "checkSystemCompatibility");

            if (errorMsg == null) {
                jsonObject.put("needUpgrade", needUpgrade);
                CallbackInjector.injectErrorSuccess(jsonObject);
            } else {
                // A check failure is reported through the error pair while respCode stays success,
                // since the call itself ran.
                CallbackInjector.injectError(jsonObject, CodeMsg.errorCheckError, errorMsg);
            }
            CallbackInjector.injectRespSuccess(jsonObject);

            if (scPromptRef.get() != null) {
                scPromptRef.get().callback(jsonObject);

                // The dialog opens after the JSON callback and only when the host still exists.
                if (needUpgrade) {
                    scPromptRef.get().showTipsDialog();
                }
            }

        } catch (Exception e) {
            ScpLog.e2(TAG, "onCheckResult", e);

            // The fallback keeps the same channel and methodId but carries the exception through
            // the error pair, and a failure here is swallowed.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", "system_comp_prompt");
                jsonObject.put("methodId", "checkSystemCompatibility");

                CallbackInjector.injectRespSuccess(jsonObject);
                CallbackInjector.injectErrorException(jsonObject, e);

                if (scPromptRef.get() != null) {
                    scPromptRef.get().callback(jsonObject);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
