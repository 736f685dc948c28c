/*
 * OkHttp interceptor that folds every outgoing request's query parameters, together with device
 * fields from getParams, into one HS256-signed JWT sent as the single "content" query parameter.
 * intercept copies each query parameter into the JSON object from getParams, serializes it with
 * Gson, and signs it through JwtUtils.createJWT with JwtUtils.jwtKey. It then strips the original
 * parameters from the URL and adds the token. A query parameter jwt=0 sends the request on
 * untouched.
 */
package com.yn.ynlive.util.http;

import android.os.Build;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yn.ynlive.util.jwt.JwtUtils;

import java.io.IOException;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {

  /**
   * Builds a fresh object on each call, so values that intercept copies from the query never leak
   * into later requests.
   */
  public static JsonObject getParams() {
    JsonObject params = new JsonObject();
    params.addProperty("phoneSystem", "android");
    params.addProperty("phoneType", Build.MODEL);
    params.addProperty("phoneVersion", Build.VERSION.RELEASE);
    params.addProperty("interfaceVersion", "2.6");
    return params;
  }

  @Override
  public Response intercept(@NonNull Chain chain) throws IOException {
    Request request = chain.request();
    Set<String> keys = null;
    JsonObject params = getParams();
    try {
      HttpUrl url = request.url();
      keys = url.queryParameterNames();
      for (String key : keys) {
        String value = url.queryParameter(key);
        // A query key such as phoneType replaces the device value, because addProperty overwrites.
        // For a repeated key like a=1&a=2, only the first value "1" is copied.
        params.addProperty(key, value);
        // Returns the original request, so parameters copied so far are dropped and no token is
        // added.
        if ("jwt".equals(key) && "0".equals(value)) {
          return chain.proceed(request);
        }
      }
    } catch (Exception e) {
      // With keys null, the original parameters are left on the URL below, but the token is still
      // added.
      keys = null;
    }
    String jwt;
    String jsonString = new Gson().toJson(params);
    try {
      jwt = JwtUtils.createJWT(JwtUtils.jwtKey, jsonString);
    } catch (Exception e) {
      // A failed signing still goes on, and content is added with a null value.
      jwt = null;
      e.printStackTrace();
    }
    HttpUrl.Builder httpBuilder = request.url().newBuilder();
    httpBuilder.scheme(request.url().scheme()).host(request.url().host());
    //  添加请求参数
    if (null != keys) { // 移除原有的查询参数，统一放入content中
      for (String key : keys) {
        httpBuilder.removeAllQueryParameters(key);
      }
    }
    httpBuilder.addQueryParameter("content", jwt);
    //   重建请求
    Request.Builder builder = request.newBuilder();
    // Method and body are carried over unchanged; only the URL is rebuilt.
    builder.method(request.method(), request.body());
    builder.url(httpBuilder.build());
    Request newRequest = builder.build();
    return chain.proceed(newRequest);
  }

}
