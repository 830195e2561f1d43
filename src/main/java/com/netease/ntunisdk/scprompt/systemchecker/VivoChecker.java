/*
 * Vivo variant of SystemChecker whose market name and customized system version come from vendor
 * properties. Each property is tried in order until one reads non-empty.
 */
package com.netease.ntunisdk.scprompt.systemchecker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class VivoChecker extends SystemChecker {

    public VivoChecker(Context context) {
        super(context);
    }

    @Override
    public String getModelMarketName() {
        // Unlike the version lookup, this has no final fallback, so it returns "" when both
        // properties are empty or unreadable.
        String modelName = GetProp.getSystemProperty("ro.vivo.market.name");
        if (TextUtils.isEmpty(modelName)) {
            modelName = GetProp.getSystemProperty("ro.vivo.internet.name");
        }
        return modelName;
    }

    @Override
    public String getCustomizedSystemVersion() {
        // A failed getprop yields "", which moves on to the next property. Build.DISPLAY is
        // returned only when all three properties read empty.
        String systemVersion = GetProp.getSystemProperty("ro.vivo.build.version");
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = GetProp.getSystemProperty("ro.build.netaccess.version");
        }
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = GetProp.getSystemProperty("ro.build.display.id");
        }
        return TextUtils.isEmpty(systemVersion) ? Build.DISPLAY : systemVersion;
    }
}
