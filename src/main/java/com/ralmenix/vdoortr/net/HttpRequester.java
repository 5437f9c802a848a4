package com.ralmenix.vdoortr.net;

import java.util.Hashtable;

public interface HttpRequester {

    /**
     * 回调式异步请求
     *
     * @param params   请求参数
     * @param url      请求的接口地址
     * @param callback 结果回调
     */
    void send(Hashtable<String, String> params, String url, final ResultCallback callback);

    /**
     * 是否已经准备好进行网络通信
     *
     * @return true 表示已经准备好   false 表示尚未就绪
     */
    boolean isReady();

}
