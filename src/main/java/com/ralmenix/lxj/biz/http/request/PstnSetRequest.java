/*
 * Turns calling on or off for one backup phone number of a household. isAllowCall is kept as a
 * string rather than a boolean, so its values are whatever the caller passes.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 设置备用电话是否可呼叫
 */
public class PstnSetRequest {
    private String manageAccount;
    private String pstn;
    private String householdSerial;
    private String isAllowCall;

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setPstn(String pstn) {
        this.pstn = pstn;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setIsAllowCall(String isAllowCall) {
        this.isAllowCall = isAllowCall;
    }
}
