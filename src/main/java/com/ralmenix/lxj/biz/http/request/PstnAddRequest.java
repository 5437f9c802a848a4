/*
 * Adds a backup phone number to a household: an alias, the number, the managing account, the
 * household serial and a type, each set by its own setter and kept as a string.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 添加备用电话
 */
public class PstnAddRequest {
    private String aliasName;
    private String pstn;
    private String manageAccount;
    private String householdSerial;
    private String type;

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setPstn(String pstn) {
        this.pstn = pstn;
    }

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setType(String type) {
        this.type = type;
    }
}
