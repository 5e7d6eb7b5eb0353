/*
 * Filters repeated clicks by comparing the current time with the time of the last click that was
 * accepted.
 */
package com.pridevio.utils;

/**
 * 点击相关的工具或常量配置
 */
public class ClickUtils {
    private static final long INTERVAL_SHORT = 1000L;//单次点击指定间隔时间，ms，频繁点击则会过滤
    public static final long INTERVAL_LONG = 1500L;

    /**
     * One static timestamp is shared by every caller, so a click on one view can filter a click on
     * another view.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(INTERVAL_SHORT);
    }

    /**
     * 是否过滤快速点击事件
     *
     * @return <br/>
     * true = 快速点击，需要过滤<br/>
     * false = 单次点击，无需过滤
     */
    public static boolean isFastClick(long interval) {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        // Rejected clicks do not update the timestamp, so the window is measured from the last
        // accepted click. With an interval of 1000, clicks at 0, 900 and 1000 give false, true and
        // false.
        if (delta < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
