/*
 * Wraps OkHttpUtils for two request shapes: a POST whose body is a raw string, and a multipart
 * upload of one file. Both run asynchronously and report only through the supplied Callback.
 */
package com.brivono.vinzhou.txmet.net;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;

/**
 * 网络请求封装类
 */
public class HttpUtils {
  public static String httpUrl = "http://app.example/";

  /**
   * Holds the same boundary text that uploadFile writes into its Content-Type header.
   */
  private String boundary = "****";

  /**
   * Request 异步请求的通用方法
   */
  public static void doPostAsynRequest(String url, String postJsonString, Callback mCallback) {
    OkHttpUtils
        .postString()
        .url(url)
        .content(postJsonString)
        .build()
        .execute(mCallback);
  }

  /**
   * Sends the file under form field mFile with a fixed file name, whatever the file's real name.
   */
  public static void uploadFile(String url, File file, Callback callback){
    OkHttpUtils.post()
        .addFile("mFile", "_head_icon.jpg", file)
        .url(url)
        .addHeader("Content-Type", "multipart/form-data;boundary=****")
        .build()
        .execute(callback);
  }
}
