/*
 * Deletes backup phone numbers from a household; unlike the add request, pstn here is a list, so
 * several numbers go in one call.
 */
package com.ralmenix.lxj.biz.http.request;

import java.util.List;

/**
 * 删除备用电话
 */
public class PstnDelRequest {
    private String householdSerial;
    private String manageAccount;
    private List<String> pstn;

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setPstn(List<String> pstn) {
        this.pstn = pstn;
    }
}
