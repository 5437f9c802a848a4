package com.ralmenix.vdoortr.core.login;

import android.os.Bundle;

import com.ralmenix.vdoortr.managers.FlowManager;

/**
 * Lifecycle hooks for one flow. Results reach the caller through the callback set by bind.
 */
public interface ProcessCallback {

    void onSuccess();

    ProcessCallback bind(FlowManager.ResultCallback resultCallback);

    /**
     * 流程事件
     */
    void onProcessEvent(int event,Bundle bundle);

    void onFailure(Exception exception, String errorCode,String message);
}
