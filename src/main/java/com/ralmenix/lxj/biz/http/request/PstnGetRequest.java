/*
 * Queries the backup phone numbers for an account in one household, both fixed when the request is
 * built.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 查询备用电话
 */
public class PstnGetRequest {
    private String account;
    private String householdSerial;

    public PstnGetRequest(String account, String householdSerial) {
        this.account = account;
        this.householdSerial = householdSerial;
    }
}
