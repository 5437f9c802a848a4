/*
 * Base holder for a call result code kept as a string, which subclasses fill in and callers read
 * through getCode.
 */
package com.ralmenix.vdoor.call.obj;

public abstract class CallCode {

    protected String code;

    /**
     * 设置呼叫返回码
     *
     * @param code 设置呼叫返回码
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取呼叫返回码
     *
     * @return 呼叫返回码
     */
    public String getCode() {
        return code;
    }
}
