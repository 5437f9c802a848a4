/*
 * Builds the OkHttpClient handed to Retrofit, with fixed connect, read and write timeouts, a hook
 * for subclasses, the token interceptor, and a debug logger in debug mode.
 */
package com.ralmenix.lxj.biz.httpkit;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.httpkit.contract.HttpConfig;
import com.ralmenix.lxj.biz.httpkit.interceptor.DebugLogInterceptor;
import com.ralmenix.lxj.biz.httpkit.interceptor.TokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient工厂
 */

public abstract class BaseClientFactory implements HttpConfig {



    @Override
    public OkHttpClient buildRealClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        // Runs before the interceptors are added, so any interceptor a subclass adds here is
        // called ahead of TokenInterceptor on each request.
        configSpecialBusiness(builder);

        builder.addInterceptor(new TokenInterceptor());
        if (HoriLxjClient.isDebug()) {
            // Added last, and only when HoriLxjClient reports debug mode.
            builder.addInterceptor(new DebugLogInterceptor());
        }
        return builder.build();
    }

    /**
     * 提供给使用者自定义
     * @param builder
     */
    protected void configSpecialBusiness(OkHttpClient.Builder builder){

    }


}
