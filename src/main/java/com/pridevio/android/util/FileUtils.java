/*
 * Builds file names from a type tag; only the image tag is recognised.
 */
package com.pridevio.android.util;

import android.text.TextUtils;

public class FileUtils {

    public static final String FILE_TYPE_IMG = "IMG";
    public static final String IMG_PREFIX_IMG_ = FILE_TYPE_IMG + "_";
    private static final String IMG_SUFFIX_JPEG = ".jpg";

    /**
     * 根据文件类型创建文件名
     *
     * @param fileType {@link #FILE_TYPE_IMG}
     */
    public static String createFileName(String fileType) {
        String fileName = null;

        // TextUtils.equals accepts null, so null or any other type yields null. Image names are
        // IMG_, then the current milliseconds, then .jpg, so two calls in the same millisecond
        // produce the same name.
        if (TextUtils.equals(FILE_TYPE_IMG, fileType)) {
            fileName = IMG_PREFIX_IMG_ + System.currentTimeMillis() + IMG_SUFFIX_JPEG;
        }

        return fileName;
    }
}
