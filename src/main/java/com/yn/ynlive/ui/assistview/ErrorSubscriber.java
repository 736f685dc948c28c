package com.yn.ynlive.ui.assistview;

import android.content.Context;
import android.util.Log;

import com.yn.ynlive.widget.ToastUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.functions.Consumer;
import retrofit2.HttpException;

/**
 * The error half of a request subscribed from an assist view (the register form): logs the
 * failure and tells the user in a toast, worded by the kind of failure.
 * Java on purpose: it reads the view's context through BaseView's protected accessor, which Java
 * allows within the package.
 */
public class ErrorSubscriber implements Consumer<Throwable> {

    private static final String TAG = "ErrorSubscriber";

    private final BaseView mView;

    public ErrorSubscriber(BaseView view) {
        this.mView = view;
    }

    @Override
    public void accept(Throwable throwable) {
        Log.e(TAG, "request failed", throwable);
        Context context = null;
        try {
            context = mView.getMContext();
        } catch (RuntimeException notYetShown) {
            // lateinit context: the view was never shown, so there is nobody to tell.
        }
        if (context != null) {
            ToastUtil.INSTANCE.show(context, message(throwable));
        }
    }

    static String message(Throwable t) {
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (t instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (t instanceof HttpException) {
            return "服务器异常(" + ((HttpException) t).code() + ")，请稍后重试";
        }
        if (t instanceof IOException) {
            return "网络异常，请稍后重试";
        }
        return "请求失败，请稍后重试";
    }
}
