/*
 * Reads Android system properties by running the getprop shell command and keeping the first line
 * of its output. It also splits the ro.build.fingerprint property into named parts. Failures are
 * logged rather than thrown. A failed read yields an empty string, and a failed parse yields an
 * info object whose fields stay null.
 */
package com.netease.ntunisdk.scprompt.systemchecker;

import com.netease.ntunisdk.scprompt.ScpLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GetProp {
    private static final String TAG = "GetProp";

    private static final int BUFF_SIZE = 1024;

    public static String getSystemProperty(String propName) {
        // Starts empty so that any failure returns "". This includes exec failing, and readLine
        // returning null so that trim throws.
        String line = "";
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()), BUFF_SIZE)) {
                line = input.readLine().trim();
            }
        } catch (Exception e) {
            ScpLog.e2(TAG, "getSystemProperty", e);
        } finally {
            if (p != null) {
                // Destroyed in every path so that the child process is not left running once its
                // first line has been read.
                p.destroy();
            }
        }
        return line;
    }

    public static RoBuildFingerprintInfo parseRoBuildFingerprint() {
        RoBuildFingerprintInfo roBuildFingerprintInfo = new RoBuildFingerprintInfo();
        try {
            String roBuildFingerprint = getSystemProperty("ro.build.fingerprint");
            String[] split = roBuildFingerprint.split("/");
            // The fingerprint is expected to have six slash-separated parts. For example,
            // "brand/prod/dev:13/ABC.123/4567:user/release-keys" gives brand "brand", product
            // "prod", device "dev", androidVersion "13", buildId "ABC.123" and buildVersion
            // "4567". Any other part count leaves every field null.
            if (split.length == 6) {
                roBuildFingerprintInfo.brand = split[0];
                roBuildFingerprintInfo.product = split[1];

                String[] deviceAndRelease = split[2].split(":");
                // Device and androidVersion are set only when the third part splits into exactly
                // two pieces at ':'. Otherwise they stay null while the other fields are still
                // filled.
                if (deviceAndRelease.length == 2) {
                    roBuildFingerprintInfo.device = deviceAndRelease[0];
                    roBuildFingerprintInfo.androidVersion = deviceAndRelease[1];
                }
                roBuildFingerprintInfo.buildId = split[3];

                String[] incrementalAndType = split[4].split(":");
                if (incrementalAndType.length > 0) {
                    roBuildFingerprintInfo.buildVersion = incrementalAndType[0];
                }
            }
        } catch (Exception e) {
            ScpLog.e2(TAG, "parseRoBuildFingerprint", e);
        }
        return roBuildFingerprintInfo;
    }

    /**
     * Plain holder with public fields. Any part that was not parsed stays null.
     */
    public static class RoBuildFingerprintInfo {
        public String brand;
        public String product;
        public String device;
        public String androidVersion;
        public String buildId;
        public String buildVersion;

        @Override
        public String toString() {
            return "RoBuildFingerprintInfo{" +
                    "brand='" + brand + '\'' +
                    ", product='" + product + '\'' +
                    ", device='" + device + '\'' +
                    ", androidVersion='" + androidVersion + '\'' +
                    ", buildId='" + buildId + '\'' +
                    ", buildVersion='" + buildVersion + '\'' +
                    '}';
        }
    }
}
