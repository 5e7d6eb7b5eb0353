/*
 * Builds a timestamped file name for a supported file type.
 */
package com.pridevio.utils;

import android.text.TextUtils;

public class FileUtils {

    public static final String FILE_TYPE_IMG = "IMG";

    public static final String IMG_PREFIX_IMG_ = "IMG_";

    private static final String IMG_SUFFIX_JPEG = ".jpg";

    public static String createFileName(String fileType) {
        String fileName = null;
        // Only the image type is recognized; any other value, including null, returns null. Two
        // calls in the same millisecond produce the same name.
        if (TextUtils.equals(FILE_TYPE_IMG, fileType)) {
            fileName = IMG_PREFIX_IMG_ + System.currentTimeMillis() + IMG_SUFFIX_JPEG;
        }
        return fileName;
    }
}
