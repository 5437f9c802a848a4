/*
 * Logs each request's URL with its body unless the body is multipart, then logs the response code
 * and up to 64 KiB of the response body, and passes the response on unchanged.
 */
package com.ralmenix.lxj.biz.httpkit.interceptor;

import com.ralmenix.lxj.biz.utils.log.LogKit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 打印请求和返回内容
 */
public class DebugLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        // Multipart bodies such as file uploads are not read into the log; a body without a
        // content type counts as non-multipart and is logged.
        if (request.body() != null && !"multipart".equals(request.body().contentType() == null ? null : request.body().contentType().type())) {
            // The body is written into a scratch buffer so that it can be read back as UTF-8 text.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        LogKit.d("http", "--> " + request.url() + " " + body);
        Response response = chain.proceed(request);
        // peekBody copies at most 64 * 1024 bytes, leaving the response body unread for the
        // caller.
        LogKit.d("http", "<-- " + response.code() + " " + response.peekBody(64 * 1024).string());
        return response;
    }
}
