/*
 * Holds the application context statically; getContext returns null until init has run.
 */
package com.pridevio.utils;

import android.content.Context;

/**
 * 全局 Context，在 Application.onCreate 中初始化
 */
public class ContextUtil {
    private static Context sContext;

    private ContextUtil() {}

    public static void init(Context context) {
        // Keeps the application context, not the argument, so a passed Activity isn't retained
        // beyond its own life.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
