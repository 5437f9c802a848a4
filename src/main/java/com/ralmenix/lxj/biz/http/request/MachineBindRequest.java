/*
 * Binds a home terminal to a household: an alias, the household and terminal serials, the managing
 * account and a sub-account password. Everything is filled by setters, and the password sits in a
 * plain string field like the others.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 绑定家庭终端
 */
public class MachineBindRequest {
    private String aliasName;
    private String householdSerial;
    private String terminalSerial;
    private String manageAccount;
    private String subAccountPwd;

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setTerminalSerial(String terminalSerial) {
        this.terminalSerial = terminalSerial;
    }

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setSubAccountPwd(String subAccountPwd) {
        this.subAccountPwd = subAccountPwd;
    }
}
