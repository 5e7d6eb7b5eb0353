/*
 * Reports whether external storage is mounted and usable.
 */
package com.pridevio.utils;

import android.os.Environment;

public class SDCardUtils {
    /**
     * @return true if sdcard ok
     */
    public static boolean isSDCardAvailable() {
        final String state = Environment.getExternalStorageState();
        // Only a full read-write mount counts, so a read-only mount returns false.
        return state != null && state.equals(Environment.MEDIA_MOUNTED);
    }
}
