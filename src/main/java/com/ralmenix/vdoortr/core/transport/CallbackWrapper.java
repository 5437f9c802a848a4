/*
 * Lets callers report success, failure or flow events without null checks: each method forwards to
 * the wrapped ProcessCallback only when one was given, and otherwise the call is dropped.
 */
package com.ralmenix.vdoortr.core.transport;

import android.os.Bundle;

import com.ralmenix.vdoortr.core.login.ProcessCallback;

/**
 * Description: 本类是自定义处理结果回调的容器，用于转发成功回调和错误回调
 */
public class CallbackWrapper {
    /**
     * 自定义的处理结果回调的实现类
     */
    private ProcessCallback delegate;

    public CallbackWrapper(ProcessCallback callback) {
        this.delegate = callback;
    }

    /**
     * 处理运行成功回调
     */
    public void onSuccess() {
        if (delegate != null){
            delegate.onSuccess();
        }
    }

    /**
     * Forwarded as onFailure with the same three arguments in the same order.
     */
    public void onError(Exception e, String code, String msg) {
        if (delegate != null){
            delegate.onFailure(e,code,msg);
        }
    }

    /**
     * 流程事件回调
     * @param event 事件标志
     * @param data 事件携带的数据
     */
    public void onEvent(int event, Bundle data) {
        if (delegate != null){
            delegate.onProcessEvent(event, data);
        }
    }
}
