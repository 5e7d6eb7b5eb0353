/*
 * Converts HTML text into styled Spanned text, choosing the framework call by OS version.
 */
package com.pridevio.android.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    /**
     * html格式转换
     *
     * @param content
     */
    public static Spanned fromHtml(String content) {
        // From Android N the mode flag is required, and LEGACY matches the behaviour of the older
        // one-argument call used below N.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(content);
    }
}
