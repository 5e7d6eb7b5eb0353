/*
 * Formats the current time or a given Date as a string with a caller-supplied pattern, using a new
 * SimpleDateFormat with the China locale on each call.
 */
package com.pridevio.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateTimeUtils {
    public static final String FORMAT_YMD_HMS_S = "";
    public static final String FORMAT_YMD = "yyyy-MM-dd";

    /**
     * 获取当前系统时间，以指定的format
     * @param format 如： yyyyMMdd HH:mm:ss.SSS
     */
    public static String getCurrentDate(String format){
        // A null or empty pattern returns null instead of throwing.
        if (TextUtils.isEmpty(format)) {
            return null;
        }
        // A new formatter on each call means no formatter state is shared between threads. The
        // locale affects fields such as month and weekday names.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * 以指定的format格式化日期
     * @param date 日期对象
     * @param format 如： yyyyMMdd HH:mm:ss.SSS
     */
    public static String formatDate(Date date, String format) {
        // Only date is checked here. format goes straight to SimpleDateFormat, which rejects a
        // null or malformed pattern with an exception.
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(date);
    }
}
