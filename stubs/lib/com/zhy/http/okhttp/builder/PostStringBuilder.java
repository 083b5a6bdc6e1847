package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' postString() builder: posts the content as plain text.
 */
public class PostStringBuilder {
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private String url;
    /**
     * Starts empty, so unset content posts empty text; okhttputils rejects it instead.
     */
    private String content = "";

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(TEXT, content)).build());
    }
}
