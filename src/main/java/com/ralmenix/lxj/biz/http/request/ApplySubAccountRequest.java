/*
 * Request body for applying for a sub-account, naming the user account, the apply and user types,
 * the content of the application and the household by account and serial. It has only setters, so
 * a caller fills it field by field before sending.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 申请子账号
 */
public class ApplySubAccountRequest {
    private String userAccount;
    private String applyType;
    private String userType;
    private String applyContent;
    private String householdAccount;
    private String householdSerial;

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    public void setHouseholdAccount(String householdAccount) {
        this.householdAccount = householdAccount;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }
}
