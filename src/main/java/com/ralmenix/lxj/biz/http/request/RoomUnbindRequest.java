/*
 * Unbinds a room from a household: the managing account, the household serial and a list of
 * sub-accounts, laid out the same way as MachineDelRequest.
 */
package com.ralmenix.lxj.biz.http.request;

import java.util.List;

/**
 * 解绑房间
 */
public class RoomUnbindRequest {
    private String manageAccount;
    private String householdSerial;
    private List<String> subAccount;

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setSubAccount(List<String> subAccount) {
        this.subAccount = subAccount;
    }
}
