/*
 * Changes the alias of an account within a household: the managing account, the target account,
 * the household serial, the new alias, an accountIdentity and a type. All six fields are strings
 * filled by setters, so the caller decides which identity and type values apply.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 更新别名
 */
public class UpdateAliasNameRequest {
    private String manageAccount;
    private String account;
    private String householdSerial;
    private String aliasName;
    private String accountIdentity;
    private String type;

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setAccountIdentity(String accountIdentity) {
        this.accountIdentity = accountIdentity;
    }

    public void setType(String type) {
        this.type = type;
    }
}
