package com.yn.ynlive.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clears and measures Glide's image caches. Glide wants the memory cache cleared on the main
 * thread and the disk cache off it; the methods here take care of both.
 */
public class GlideCacheUtil {

    private static volatile GlideCacheUtil sInstance;
    /** Runs the disk clearing, one task after another. */
    private final ExecutorService disk = Executors.newSingleThreadExecutor();

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        if (sInstance == null) {
            synchronized (GlideCacheUtil.class) {
                if (sInstance == null) {
                    sInstance = new GlideCacheUtil();
                }
            }
        }
        return sInstance;
    }

    /** Memory cache now (posted to the main thread if needed), disk cache on the disk worker. */
    public void clearImageAllCache(Context context) {
        clearImageMemoryCache(context);
        clearImageDiskCache(context);
    }

    public void clearImageMemoryCache(final Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(app).clearMemory();
                }
            });
        }
    }

    public void clearImageDiskCache(final Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            disk.execute(new Runnable() {
                @Override
                public void run() {
                    Glide.get(app).clearDiskCache();
                }
            });
        } else {
            Glide.get(app).clearDiskCache();
        }
    }

    /** Runs done on the main thread once the disk clearing started before it has finished. */
    public void afterDiskClear(final Runnable done) {
        disk.execute(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(done);
            }
        });
    }

    /** Bytes in the disk cache folder of the Glide that clearImageDiskCache clears. */
    public long getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(Glide.get(context).getContext());
        return dir == null ? 0 : folderSize(dir);
    }

    private static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
