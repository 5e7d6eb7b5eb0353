/*
 * Debounces taps by comparing the current wall-clock time with one static timestamp shared by
 * every caller.
 */
package com.pridevio.android.util;

public class ClickUtils {

    public static final long INTERVAL_LONG = 1500L;

    private static final long INTERVAL_SHORT = 1000L;

    private static long lastClickTime;

    /**
     * 是否是快速点击
     */
    public static boolean isFastClick() {
        return isFastClick(INTERVAL_SHORT);
    }

    /**
     * 是否是快速点击
     */
    public static boolean isFastClick(long clickInterval) {

        long currentTime = System.currentTimeMillis();

        // lastClickTime starts at 0, so the first call gets a huge interval and is accepted.
        long timeInterval = currentTime - lastClickTime;

        boolean isFastClick;

        // Only accepted clicks move the timestamp. For example, with a click accepted at 10000 ms,
        // a call at 10800 is rejected and a call at 11000 is accepted, since 1000 is not less than
        // 1000.
        if (timeInterval < clickInterval) {
            isFastClick = true;
        } else {
            isFastClick = false;
            lastClickTime = currentTime;
        }

        return isFastClick;
    }
}
