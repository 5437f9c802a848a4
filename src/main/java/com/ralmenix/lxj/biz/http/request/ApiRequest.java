/*
 * Wraps every request body with a header that holds the current token and a yyyyMMddHHmmss time
 * stamp. Both header values are fixed when the object is constructed.
 */
package com.ralmenix.lxj.biz.http.request;

import com.ralmenix.lxj.biz.utils.HoriConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接口请求模块
 */
public class ApiRequest<T> {
    private T body;
    private Header header;

    public ApiRequest() {
        header = new Header();
    }

    public static <T> ApiRequest<T> create(T body) {
        ApiRequest<T> request = new ApiRequest<>();
        request.body = body;
        return request;
    }

    public static ApiRequest nobody() {
        ApiRequest<Object> request = new ApiRequest<>();
        request.body = new Object();
        return request;
    }

    private static class Header {
        /**
         * SimpleDateFormat is not thread-safe, so this single shared instance is used only inside
         * a lock on itself.
         */
        private static final SimpleDateFormat mSDF = new SimpleDateFormat("yyyyMMddHHmmss");

        private String token = HoriConstants.getToken();
        private String time_stamp;

        public Header() {
            synchronized (mSDF) {
                this.time_stamp = mSDF.format(new Date());
            }
        }
    }
}
