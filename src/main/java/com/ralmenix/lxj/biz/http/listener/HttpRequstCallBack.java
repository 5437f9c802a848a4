/*
 * Callback for a network request: onSuccess carries no data, onFailure an error message.
 */
package com.ralmenix.lxj.biz.http.listener;

/**
 * 网络请求结果回调
 */
public interface HttpRequstCallBack {
    void onSuccess();

    void onFailure(String error);
}
