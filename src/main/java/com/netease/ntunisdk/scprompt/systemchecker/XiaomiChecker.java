/*
 * Variant of SystemChecker that getInstance picks for two brands. It tries several marketname and
 * incremental-version properties in order, stopping at the first non-empty one.
 */
package com.netease.ntunisdk.scprompt.systemchecker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class XiaomiChecker extends SystemChecker {
    public XiaomiChecker(Context context) {
        super(context);
    }

    @Override
    public String getModelMarketName() {
        // Starts with the same property the base class uses, then tries the odm and vendor
        // variants. There is no final fallback, so the result can be "".
        String modelName = GetProp.getSystemProperty("ro.product.marketname");
        if (TextUtils.isEmpty(modelName)) {
            modelName = GetProp.getSystemProperty("ro.product.odm.marketname");
        }
        if (TextUtils.isEmpty(modelName)) {
            modelName = GetProp.getSystemProperty("ro.product.vendor.marketname");
        }
        return modelName;
    }

    @Override
    public String getCustomizedSystemVersion() {
        // Tries the system incremental version, then the odm incremental version, then
        // ro.build.display.id. Build.DISPLAY is used only when all three read empty.
        String systemVersion = GetProp.getSystemProperty("ro.system.build.version.incremental");
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = GetProp.getSystemProperty("ro.odm.build.version.incremental");
        }
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = GetProp.getSystemProperty("ro.build.display.id");
        }
        return TextUtils.isEmpty(systemVersion) ? Build.DISPLAY : systemVersion;
    }
}
