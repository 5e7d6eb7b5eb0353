/*
 * isNumeric is true only for one or more ASCII digits: "0123" gives true, while "", "-1", "1.5"
 * and null give false.
 */
package com.pridevio.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexUtils {
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    private RegexUtils() {}

    /**
     * 是否全部为数字
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }
}
