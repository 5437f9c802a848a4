/*
 * Lets the host supply the OkHttp client and the API base URL that the network layer uses.
 */
package com.ralmenix.lxj.biz.httpkit.contract;

import okhttp3.OkHttpClient;

/**
 * 网络库配置
 */
public interface HttpConfig {
    OkHttpClient buildRealClient();

    String buildApiBaseUrl();
}
