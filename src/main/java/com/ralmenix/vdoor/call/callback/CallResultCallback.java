package com.ralmenix.vdoor.call.callback;

public interface CallResultCallback {
    /**
     * 终端返回呼叫结果
     *
     * @param callType       呼叫的类型
     * @param callResultCode 呼叫结果码
     */
    void onCallResult(int callType, String callResultCode);

}
