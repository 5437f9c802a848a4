package com.ralmenix.vdoortr.net;

/**
 * 定义一个接口模板，便于实现业务层上的回调
 * 以适用于异步网络请求
 */
public interface ResultCallback {
    /**
     * 异步请求成功时调用
     * @param response 服务器返回的响应内容
     */
    void onSuccess(String response);

    /**
     * 异步请求失败时调用
     * @param reason 失败原因
     * @param e 异常信息
     */
    void onFailure(String reason, Exception e);
}
