/*
 * Reports whether primary external storage is mounted; read-only mounts count as unavailable.
 */
package com.pridevio.android.util;

import android.os.Environment;

public class SDCardUtils {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
