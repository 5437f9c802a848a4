/*
 * Checks every response for a token-error result code and, when one appears, fetches a new token
 * and stores it under the "token" preference. From then on, each request with a body has the token
 * in its JSON header swapped for HoriConstants.getToken() before it is sent. The response keeps
 * its content, so callers such as HttpHandler still see the token error and can retry.
 */
package com.ralmenix.lxj.biz.httpkit.interceptor;

import com.google.gson.JsonSyntaxException;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.BaseResponse;
import com.ralmenix.lxj.biz.utils.GsonTools;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.PrefsHelper;
import com.ralmenix.lxj.biz.utils.log.LogKit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token失效拦截器
 */

public class TokenInterceptor implements Interceptor {
    /**
     * Once set, it stays true for the life of this interceptor, so every later request with a body
     * has its token rewritten. It is cleared only when a request body fails to parse as JSON.
     */
    private boolean needsTokenReplace = false;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();//拦截请求
        if (needsTokenReplace && request.body() != null) {//当 needsTokenReplace = true时重新构造一个请求
            request = rebuildRequest(request);
        }
        Response currentResponse = chain.proceed(request);//执行请求

        //拦截结果
        if (currentResponse.body() != null) {
            MediaType mediaType = currentResponse.body().contentType();
            // string() consumes the stream, so the media type is read first and a new body is
            // built from the content before returning.
            String content = currentResponse.body().string();

            BaseResponse baseResponse;
            try {
                baseResponse = (BaseResponse) GsonTools.json2Obj(content, BaseResponse.class);
            } catch (JsonSyntaxException e) {
                // Bodies that are not valid JSON are treated as ordinary responses and passed on
                // unchanged.
                baseResponse = null;
            }

            // The refresh runs on the thread executing this request, which waits until
            // HttpHelper.refreshToken() returns.
            if (baseResponse != null && baseResponse.isTokenError()) {//当token失效时
                LogKit.i("token error");
                //执行刷新token
                PrefsHelper.putString("token", HttpHelper.refreshToken());
                // 之后的请求替换为新token
                needsTokenReplace = true;
            }
            // body已被读取，用读出的字符串重新构造一个body并赋值给currentResponse
            currentResponse = currentResponse.newBuilder()
                    .body(ResponseBody.create(mediaType, content))
                    .build();
        }
        return currentResponse;
    }

    /**
     * 读取request实例，并转化为Buffer对象返回String
     * @param request
     * @return 请求体字符串
     */
    private String readBody(Request request) {
        try {
            // The body of a rebuilt copy is written into an in-memory buffer and read back as
            // UTF-8.
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
            // This placeholder is not valid JSON, so rebuildRequest fails to parse it, clears the
            // flag and sends the request unchanged.
            return "did not work";
        }
    }

    private Request rebuildRequest(Request request) {
        LogKit.i("resetRequest()");
        try {
            String oldBody = readBody(request);

            JSONObject json = new JSONObject(oldBody);
            // Expects a header entry holding a token; missing keys throw JSONException and the
            // original request is sent as it is.
            String oldToken = new JSONObject(json.getString("header")).getString("token");

            // String.replace swaps every occurrence of the old token text anywhere in the body,
            // not only inside the header.
            String newBodyStr = oldBody.replace(oldToken, HoriConstants.getToken());
            RequestBody body = RequestBody.create(request.body().contentType(), newBodyStr);

            return request.newBuilder().method(request.method(), body).build();
        } catch (JSONException e) {
            e.printStackTrace();
            needsTokenReplace = false;
        }
        return request;
    }
}
