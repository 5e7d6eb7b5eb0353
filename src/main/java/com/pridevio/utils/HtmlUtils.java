/*
 * Converts an HTML string into a styled Spanned using the legacy flag, which puts block elements
 * apart with blank lines.
 */
package com.pridevio.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    public static Spanned fromHtml(String source){
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
