/*
 * Contract for a cancellable asynchronous request: send passes content with headers and reports
 * through ResultCallback, and cancel tells whether anything was cancelled.
 */
package com.ralmenix.vdoortr.net;

import java.util.Hashtable;

public interface HttpRequester {

    /**
     * 回调式异步请求
     *
     * @param headers  请求头
     * @param content  请求内容
     * @param callback 结果回调
     */
    void send(Hashtable<String, String> headers, String content, final ResultCallback callback);

    /**
     * 取消正在进行的请求
     *
     * @return true 表示取消了一个请求   false 表示没有可取消的请求
     */
    boolean cancel();

}
