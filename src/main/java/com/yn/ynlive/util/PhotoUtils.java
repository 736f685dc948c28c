package com.yn.ynlive.util;

import android.os.Environment;

/**
 * Photo helper of the screens that pick or share images; for now only the storage check ShareUtils
 * makes before a share.
 */
public class PhotoUtils {

    /** Whether external storage (the "SD card") is mounted. */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
