package com.yn.ynlive.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yn.ynlive.widget.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photo helper of the screens that pick or share images. For the feedback screen it asks for the
 * permission first, then takes a photo with the camera app or picks one from the gallery, and
 * hands the bitmap to the {@link OnCompleteListener}. The camera returns its small picture in the
 * result intent's "data" extra (no output file, so no FileProvider is needed, and the caller's
 * result always carries an intent); a gallery picture is decoded from its uri, scaled down so its
 * longer side stays within {@link #MAX_SIDE}. The activity forwards its activity and permission
 * results here.
 */
public class PhotoUtils {

    public interface OnCompleteListener {
        void onPhotoComplete(Bitmap bitmap);
    }

    private static final int CODE_CAMERA_PERMISSION = 0x21;
    private static final int CODE_STORAGE_PERMISSION = 0x22;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int MAX_SIDE = 1280;

    private final Activity mActivity;
    private OnCompleteListener mListener;

    public PhotoUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /** Asks for the camera permission, then opens the camera app. */
    public void autoObtainCameraPermission() {
        if (granted(Manifest.permission.CAMERA)) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, CODE_CAMERA_PERMISSION);
        }
    }

    /** Asks for the storage permission, then opens the gallery. */
    public void autoObtainStoragePermission() {
        if (granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_STORAGE_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == CODE_CAMERA_PERMISSION) {
            if (allowed) {
                takePicture();
            } else {
                ToastUtil.INSTANCE.show(mActivity, "请允许打开相机");
            }
        } else if (requestCode == CODE_STORAGE_PERMISSION) {
            if (allowed) {
                openGallery();
            } else {
                ToastUtil.INSTANCE.show(mActivity, "请允许读取相册");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || mListener == null) {
            return;
        }
        if (requestCode == CODE_CAMERA_REQUEST) {
            Bundle extras = data.getExtras();
            Object picture = extras == null ? null : extras.get("data");
            if (picture instanceof Bitmap) {
                mListener.onPhotoComplete((Bitmap) picture);
            }
        } else if (requestCode == CODE_GALLERY_REQUEST && data.getData() != null) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap != null) {
                mListener.onPhotoComplete(bitmap);
            }
        }
    }

    /** Whether external storage (the "SD card") is mounted. */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void takePicture() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CODE_CAMERA_REQUEST);
    }

    private void openGallery() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CODE_GALLERY_REQUEST);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.INSTANCE.show(mActivity, "没有可用的应用");
        }
    }

    /** Reads the picture twice: once for its size, then scaled by a power of two. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            close(in);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            close(in);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void close(InputStream in) throws IOException {
        if (in != null) {
            in.close();
        }
    }
}
