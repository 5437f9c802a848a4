/*
 * Callbacks the request layer uses to show, update and hide progress text during a request.
 */
package com.ralmenix.lxj.biz.httpkit.contract;

/**
 * 请求过程中的加载提示
 */
public interface LoadView {
    void show(String message);

    void hide();

    void updateMessage(String message);
}
