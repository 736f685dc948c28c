// Stand-in for the Umeng share SDK (com.umeng.socialize; not served by the registries here),
// written from the app's calls: one share, built up and sent with share(). On the main thread it
// reports onStart, then hands the share to the platform's app (UMShareAPI.isInstall) as a send
// intent, an image saved to the cache folder in its format, and reports onResult; without that app
// it reports onError with the SDK's "not installed" error (2008) to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {
    /** The SDK's error text for a platform whose app is missing. */
    public static final String NOT_INSTALLED = "2008 没有安装应用";

    private final Activity activity;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /** Sends the share; its outcome goes to the callback (see the top of the file). */
    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                if (UMShareAPI.get(activity).isInstall(activity, target)) {
                    activity.startActivity(toApp(target));
                    listener.onResult(target);
                } else {
                    listener.onError(target, new Throwable(NOT_INSTALLED));
                }
            }
        });
    }

    private Intent toApp(SHARE_MEDIA target) {
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.appOf(target)).setType("text/plain");
        if (media instanceof UMWeb) {
            send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, ((UMWeb) media).toUrl());
        } else if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (media instanceof UMImage && ((UMImage) media).asBitmap() != null) {
            UMImage image = (UMImage) media;
            File file = new File(activity.getCacheDir(), "umeng_share." + image.compressFormat.name().toLowerCase());
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.asBitmap().compress(image.compressFormat, 90, out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        return send;
    }
}
