/*
 * Formats dates as text with a new SimpleDateFormat on each call, using the Chinese locale. A
 * fresh formatter per call means no formatter state is shared between threads.
 */
package com.pridevio.android.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMD_HMS_S = "";

    /**
     * A null date yields null. The pattern is not checked here, and SimpleDateFormat rejects a
     * malformed pattern with an exception.
     */
    public static String formatDate(Date date, String fmt) {
        String strDate = null;

        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.CHINA);
            strDate = sdf.format(date);
        }

        return strDate;
    }

    public static String getCurrentDate(String fmt) {
        String nowDate = null;

        // An empty or null pattern yields null. FORMAT_YMD gives a four-digit year, month and day
        // joined by hyphens.
        if (!TextUtils.isEmpty(fmt)) {
            SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.CHINA);
            nowDate = sdf.format(new Date());
        }

        return nowDate;
    }
}
