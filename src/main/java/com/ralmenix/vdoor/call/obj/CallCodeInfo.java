/*
 * Wraps a call result code and turns it into readable text through CallErrorMessages, with
 * separate lookups for monitor results and call results.
 */
package com.ralmenix.vdoor.call.obj;

import com.ralmenix.vdoor.call.CallErrorMessages;

public class CallCodeInfo extends CallCode {

    public CallCodeInfo(String code) {
        this.code = code;
    }

    /**
     * 获取监视码状态名称
     *
     * @return 监视码状态名称
     */
    public String getMonitorText() {

        return CallErrorMessages.getMonitorErrorText(code);
    }

    /**
     * 获取呼叫码状态名称
     *
     * @return 呼叫状态名称
     */
    public String getCallText() {

        return CallErrorMessages.getCallErrorText(code);
    }
}
