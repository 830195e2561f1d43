/*
 * Stand-in for the payment SDK's (not served) exit keeper: ends the flow by handing its code and
 * message to the callback that the host set.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

public class SdkExitKeeper {
    public static ControllerCallback exitCallback;

    public static void callExitFailed(String code, String msg) {
        if (exitCallback != null) {
            exitCallback.dealResult(new ControllerResult(code, msg, false));
        }
    }
}
