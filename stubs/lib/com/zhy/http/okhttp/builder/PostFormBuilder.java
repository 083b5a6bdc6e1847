package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' post() builder: a multipart form with the added files.
 */
public class PostFormBuilder {
    private String url;
    private final List<Object[]> files = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public RequestCall build() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] f : files) {
            // Every file part is typed application/octet-stream here, whereas okhttputils guesses
            // the type from the file name and falls back to that.
            body.addFormDataPart((String) f[0], (String) f[1],
                    RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        return new RequestCall(request.build());
    }
}
