/*
 * Keeps one process-wide Retrofit instance, built lazily from the HttpConfig passed to setConfig,
 * and creates service proxies from it. reset() drops that instance so the next access rebuilds it
 * from the current config.
 */
package com.ralmenix.lxj.biz.httpkit;

import java.util.HashMap;

import com.ralmenix.lxj.biz.httpkit.contract.HttpConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit及service实例管理
 */
public class RetrofitManager {
    private static Retrofit retrofit;
    private static HttpConfig config;
    private static HashMap<String, Object> serviceCache = new HashMap<>();

    /**
     * Must be called before the first getRetrofit or getService, since the build reads config
     * without a null check; a later call has no effect until reset().
     */
    public static void setConfig(HttpConfig config) {
        RetrofitManager.config = config;
    }

    public static void reset() {
        retrofit = null;
        serviceCache.clear();
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = serviceCache.get(clazz.getName());
        if (service == null) {
            service = getRetrofit().create(clazz);
        }
        return (T) service;
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(config.buildApiBaseUrl())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())  // 使用rxjava
                    .addConverterFactory(GsonConverterFactory.create()); // json转化

            OkHttpClient client = config.buildRealClient();
            // A null client leaves Retrofit to use its own default OkHttpClient.
            if (client != null) {
                builder.client(client);
            }
            retrofit = builder.build();
        }

        return retrofit;
    }

}
