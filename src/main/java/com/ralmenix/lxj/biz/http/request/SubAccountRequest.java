/*
 * Queries the sub-accounts of a household for the managing account, with queryType given as a
 * plain string choosing the kind of query.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 查询子账号
 */
public class SubAccountRequest {
    private String manageAccount;
    private String householdSerial;
    private String queryType;

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
