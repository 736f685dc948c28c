package com.yn.ynlive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small bitmap helpers for the picture uploads (feedback, text-live speak).
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Decodes image bytes; null or undecodable bytes give null. */
    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Base64 of the (already encoded, e.g. JPEG) bytes, on one line, as the upload parameters
     * carry it; null gives null.
     */
    public static String bytesToBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Writes the bitmap as a JPEG (quality 100) named {@code name}.jpg into the app's cache
     * folder and returns the file (callers read its length and delete it).
     */
    public static File saveBitmap(Context context, String name, Bitmap bitmap) throws IOException {
        File dir = context.getCacheDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /** Bytes the bitmap's pixels take in memory. */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getAllocationByteCount();
    }
}
