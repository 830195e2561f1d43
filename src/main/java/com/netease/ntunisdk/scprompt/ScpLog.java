/*
 * Wraps android.util.Log with a shared tag prefix and a debug switch: d and i log only while
 * isDebug is set, while w, e and e2 always log. setIsDebug(false) falls back to checking for a
 * marker file on external storage instead of simply turning debugging off. Extra arguments are
 * joined to the message with no separator.
 */
package com.netease.ntunisdk.scprompt;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ScpLog {

    private static final String TAG = "ScPrompt/ScpLog";
    private static final String PREFIX = "ScPrompt/";
    public static boolean isDebug = false;

    public static void d(String tag, String msg, Object... objects) {
        if (isDebug) {
            Log.d(PREFIX + tag, msg + " -> " + toString(objects));
        }
    }

    public static void w(String tag, String msg, Object... objects) {
        Log.w(PREFIX + tag, msg + " -> " + toString(objects));
    }

    public static void i(String tag, String msg, Object... objects) {
        if (isDebug) {
            Log.i(PREFIX + tag, msg + " -> " + toString(objects));
        }
    }

    public static void e(String tag, String msg, Object... objects) {
        Log.e(PREFIX + tag, msg + " -> " + toString(objects));
    }

    /**
     * The full stack trace is printed only in debug mode; otherwise only the exception's toString
     * is logged.
     */
    public static void e2(String tag, String msg, Exception e) {
        if (isDebug) {
            e.printStackTrace();
        }
        Log.e(PREFIX + tag, msg + " -> " + e);
    }

    /**
     * True only when external storage is mounted and the marker file exists; errors such as a
     * denied storage permission are logged and count as false.
     */
    private static boolean isDebug() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + ".data" + File.separator + "ntUniSDK"
                        + File.separator + "base" + File.separator + "debug_log";
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isDebug -> " + e.getMessage());
        }
        return false;
    }

    /**
     * Passing true always enables debug; passing false still enables it when the marker file is
     * present.
     */
    public static void setIsDebug(boolean isDebug) {
        ScpLog.isDebug = isDebug;
        if (!isDebug) {
            ScpLog.isDebug = isDebug();
        }
        Log.d(TAG, "setIsDebug -> isDebug:" + ScpLog.isDebug);
    }

    /**
     * Null elements append as "null"; for example, {"radius: ", 12.0f} gives "radius: 12.0".
     */
    public static String toString(Object[] objects) {
        if (null == objects || objects.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object obj : objects) {
            builder.append(obj);
        }
        return builder.toString();
    }
}
