/*
 * Logging wrapper that passes d, i and e calls to android.util.Log only while the static isDebug
 * flag is true.
 */
package com.pridevio.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志工具类：isDebug 为 false 时不输出日志
 */
public class LogUtil {
    /**
     * Public and mutable; it stays false until init or some other code assigns it, so nothing is
     * logged before then.
     */
    public static boolean isDebug;

    private LogUtil() {}

    /**
     * Logs only from a debuggable build until AppConfigs sets isDebug.
     */
    public static void init(Context context) {
        // Tests the debuggable bit of the application flags: a build whose manifest marks it
        // debuggable gives true, any other build gives false.
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
