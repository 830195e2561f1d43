/*
 * Variant of SystemChecker that getInstance picks for three brands. It reads the market name from
 * an oplus vendor property and takes the system version from an OTA property, with fallbacks.
 */
package com.netease.ntunisdk.scprompt.systemchecker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class OppoChecker extends SystemChecker {
    public OppoChecker(Context context) {
        super(context);
    }

    @Override
    public String getModelMarketName() {
        return GetProp.getSystemProperty("ro.vendor.oplus.market.name");
    }

    @Override
    public String getCustomizedSystemVersion() {
        // An empty result, including a failed getprop, moves on to ro.build.display.id. If that is
        // also empty, Build.DISPLAY is returned, so the result is never an empty read.
        String systemVersion = GetProp.getSystemProperty("ro.build.version.ota");
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = GetProp.getSystemProperty("ro.build.display.id");
        }
        return TextUtils.isEmpty(systemVersion) ? Build.DISPLAY : systemVersion;
    }
}
