/*
 * Sends an invitation again for a phone, with the managing account and household serial; all three
 * are set one by one through setters.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 重复邀请
 */
public class InvitationRepeatRequest {
    private String phone;
    private String manageAccount;
    private String householdSerial;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }
}
