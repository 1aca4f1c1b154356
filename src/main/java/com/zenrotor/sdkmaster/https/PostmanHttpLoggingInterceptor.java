/*
 * OkHttp interceptor that, when set to BODY, logs the request line and body, passes the request
 * on, then logs the status code and body and returns a copy of the response rebuilt around the
 * logged text. At NONE it forwards the request untouched.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 网络调试日志：BODY 级别时打印请求和返回的内容
 */
public class PostmanHttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    private static final String TAG = "PostmanHttp";
    /**
     * Starts at NONE, so nothing is logged until setLevel is called.
     */
    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        Log.d(TAG, sb.toString());
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType contentType = body.contentType();
        // string() reads the whole body into memory and closes it, so a new body is built from the
        // same text below.
        String content = body.string();
        Log.d(TAG, response.code() + " " + content);
        return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
    }
}
