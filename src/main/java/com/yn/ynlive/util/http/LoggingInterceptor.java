/*
 * Logs each outgoing request's full URL, query included, at error level through Logger, then
 * passes the request on unchanged.
 */
package com.yn.ynlive.util.http;

import android.annotation.SuppressLint;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

  @SuppressLint("DefaultLocale")
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Logger.e("发送请求:url:" + request.url());
    return chain.proceed(request);
  }
}
