/*
 * Removes an invitation, naming the invited phone and the household serial at construction.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 移除邀请
 */
public class InvitationRemoveRequest {
    private String phone;
    private String householdSerial;

    public InvitationRemoveRequest(String phone, String householdSerial) {
        this.phone = phone;
        this.householdSerial = householdSerial;
    }
}
