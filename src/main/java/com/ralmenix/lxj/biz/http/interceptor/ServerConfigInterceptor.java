/*
 * Sends each outgoing call to the host configured for its first path segment. convertRealUrl
 * builds the new address, and only the body and the URL are copied into a new POST request.
 */
package com.ralmenix.lxj.biz.http.interceptor;

import android.net.Uri;

import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ServerConfigInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(convertRealServer(chain.request()));
    }

    private Request convertRealServer(Request request) {
        String realUrl = convertRealUrl(request.url().toString());
        return new Request.Builder()
                .post(request.body())
                .url(realUrl)
                .build();
    }

    /**
     * 用第一段路径对应的 "xxx_server" 配置替换服务器地址
     */
    private String convertRealUrl(String url) {
        Uri uri = Uri.parse(url);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && !pathSegments.isEmpty()) {
            String part = pathSegments.get(0);
            String key = String.format("%s_server", part);
            String serverUrl = ServerConfigHelper.findConfigValue(key, null);
            if (serverUrl != null) {
                String query = uri.getEncodedQuery();
                query = query == null ? "" : String.format("?%s", query);
                String command = uri.getPath().replaceFirst(Pattern.quote(String.format("/%s/", part)), "");
                url = String.format("%s%s%s", serverUrl, command, query);
            }
        }
        return url;
    }
}
