// Stand-in for the Umeng share SDK (com.umeng.socialize; not served by the registries here),
// written from the app's calls: one share, built up and sent with share(). No platform's app is
// installed here (see UMShareAPI.isInstall), so share() reports, on the main thread, onStart
// and then onError with the SDK's "not installed" error (2008) to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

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

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** The text given with withText, or null (stand-in accessor). */
    public String getText() {
        return text;
    }

    /** The image or web page given with withMedia, or null (stand-in accessor). */
    public BaseMediaObject getMedia() {
        return media;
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
                    listener.onResult(target);
                } else {
                    listener.onError(target, new Throwable(NOT_INSTALLED));
                }
            }
        });
    }
}
