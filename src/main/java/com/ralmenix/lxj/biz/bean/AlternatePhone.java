/*
 * Holds one alternate phone entry: an alias, a PSTN number and a call permission flag. Only the
 * flag has a setter.
 */
package com.ralmenix.lxj.biz.bean;

/**
 * 备用电话
 */
public class AlternatePhone {
    private String aliasName;
    private String pstn;
    /**
     * "1" 允许呼叫，"0" 不允许
     */
    private String isAllowCall;

    public String getAliasName() {
        return aliasName;
    }

    public String getPstn() {
        return pstn;
    }

    public String getIsAllowCall() {
        return isAllowCall;
    }

    public void setIsAllowCall(String isAllowCall) {
        this.isAllowCall = isAllowCall;
    }
}
