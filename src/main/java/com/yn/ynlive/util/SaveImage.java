package com.yn.ynlive.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.yn.ynlive.widget.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the picture at a URL into the gallery: {@code new SaveImage(ctx).execute(url)}. Glide
 * fetches it (or takes it from its cache) off the main thread, the file is copied into
 * Pictures/YnLive (or the app's own pictures folder where the shared one can't be written), the
 * media scanner is told, and a toast says where it went or that it failed.
 */
public class SaveImage extends AsyncTask<String, Void, String> {

    private final Context mContext;

    public SaveImage(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params == null || params.length == 0 ? null : params[0];
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            File source = Glide.with(mContext).asFile().load(url).submit().get();
            if (source == null || !source.exists()) {
                return null;
            }
            String name = "ynlive_" + ConvertUtils.md5(url) + extension(source);
            File target = copyInto(publicDir(), source, name);
            if (target == null) {
                target = copyInto(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), source, name);
            }
            if (target == null) {
                target = copyInto(new File(mContext.getFilesDir(), "pictures"), source, name);
            }
            if (target == null) {
                return null;
            }
            MediaScannerConnection.scanFile(mContext, new String[]{target.getAbsolutePath()}, null, null);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            ToastUtil.INSTANCE.show(mContext, "图片保存失败");
        } else {
            ToastUtil.INSTANCE.show(mContext, "图片已保存至" + path);
        }
    }

    private static File publicDir() {
        try {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YnLive");
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies {@code source} to dir/name; null when the folder can't be made or written. */
    private static File copyInto(File dir, File source, String name) {
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return target;
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }

    /** ".png", ".gif", ".webp" or ".jpg", from the decoded image type. */
    private static String extension(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        String mime = options.outMimeType;
        if (mime != null) {
            if (mime.endsWith("png")) return ".png";
            if (mime.endsWith("gif")) return ".gif";
            if (mime.endsWith("webp")) return ".webp";
        }
        return ".jpg";
    }
}
