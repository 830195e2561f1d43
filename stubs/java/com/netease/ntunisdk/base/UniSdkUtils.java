/*
 * Stand-in for the game SDK's (host program, not served) utilities: logging and the emulator test.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class UniSdkUtils {

    private static final String[] EMULATOR_MARKS = {
            "generic", "emulator", "goldfish", "ranchu", "sdk_gphone", "robolectric"};

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Reads the Build values that emulators (Robolectric among them) give.
     */
    public static boolean isEmulator(Context context) {
        String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.HARDWARE + "|"
                + Build.PRODUCT).toLowerCase(Locale.ROOT);
        for (String mark : EMULATOR_MARKS) {
            if (build.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
