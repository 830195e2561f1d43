/*
 * Huawei variant of SystemChecker that reads the model market name from ro.config.marketing_name
 * and inherits everything else.
 */
package com.netease.ntunisdk.scprompt.systemchecker;

import android.content.Context;

public class HuaweiChecker extends SystemChecker {
    public HuaweiChecker(Context context) {
        super(context);
    }

    @Override
    public String getModelMarketName() {
        return GetProp.getSystemProperty("ro.config.marketing_name");
    }
}
