/*
 * Collects device and system descriptors from Build fields, from system properties via GetProp,
 * and from the cached GPU query. getInstance builds one process-wide instance and picks a
 * brand-specific subclass by Build.BRAND, so that the market name and customized system version
 * can come from vendor properties. The context from the first getInstance call is the only one
 * ever used.
 */
package com.netease.ntunisdk.scprompt.systemchecker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.modules.api.ModulesManager;

public class SystemChecker {
    public static final String DISPLAY_ID = "ro.build.display.id";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SystemChecker systemChecker;

    /**
     * Taken once in the constructor from GpuUtil's static cache. getOpenGlVersion and getGPU read
     * from it.
     */
    private final GpuUtil.GpuInfo gpuInfo;

    public SystemChecker(Context context) {
        gpuInfo = GpuUtil.getGpuInfo(context);
    }

    public String getAndroidSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSocManufacturer() {
        return GetProp.getSystemProperty("ro.soc.manufacturer");
    }

    public String getSocModel() {
        return GetProp.getSystemProperty("ro.soc.model");
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getModelMarketName() {
        // Fallback for brands with no subclass. The property may be absent, giving "".
        return GetProp.getSystemProperty("ro.product.marketname");
    }

    public String getOpenGlVersion() {
        return gpuInfo.glVersion;
    }

    public String getKernelVersion() {
        // Reads the os.version JVM property, which on Android holds the Linux kernel release
        // string.
        return System.getProperty("os.version");
    }

    public String getCustomizedSystemManufacturer() {
        return Build.MANUFACTURER; // manufacturer
    }

    public String getCustomizedSystemVersion() {
        String systemVersion = GetProp.getSystemProperty("ro.build.display.id");

        // An empty read, for example when getprop failed, falls back to Build.DISPLAY.
        return TextUtils.isEmpty(systemVersion) ? Build.DISPLAY : systemVersion;
    }

    public String getAndroidId() {
        // Delegates to another module through ModulesManager with a JSON request naming getUDID,
        // and returns that module's reply unchanged.
        return ModulesManager.getInst().extendFunc("rwadvbase", "deviceInfo", "{\"methodId\":\"getUDID\"}");
    }

    public String getGPU() {
        return gpuInfo.renderer;
    }

    public static SystemChecker getInstance(Context context) {
        if (systemChecker == null) {
            synchronized (SystemChecker.class) {
                if (systemChecker == null) {
                    String brand = Build.BRAND;
                    // Brand matching is case-insensitive, and several brand strings can map to one
                    // subclass. Any brand not listed gets the base SystemChecker.
                    if ("xiaomi".equalsIgnoreCase(brand) || "redmi".equalsIgnoreCase(brand)) {
                        systemChecker = new XiaomiChecker(context);
                    } else if ("huawei".equalsIgnoreCase(brand)) {
                        systemChecker = new HuaweiChecker(context);
                    } else if ("oppo".equalsIgnoreCase(brand) || "realme".equalsIgnoreCase(brand) || "oneplus".equalsIgnoreCase(brand)) {
                        systemChecker = new OppoChecker(context);
                    } else if ("vivo".equalsIgnoreCase(brand) || "iqoo".equalsIgnoreCase(brand)) {
                        systemChecker = new VivoChecker(context);
                    } else if ("honor".equalsIgnoreCase(brand)) {
                        systemChecker = new HonorChecker(context);
                    } else {
                        systemChecker = new SystemChecker(context);
                    }
                }
            }
        }
        return systemChecker;
    }
}
