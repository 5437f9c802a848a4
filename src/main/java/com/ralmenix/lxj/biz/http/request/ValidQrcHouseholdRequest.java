/*
 * Checks a QR-code household serial for an account and phone; all three are given to the
 * constructor, and there are no setters to change them later.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 校验二维码户号
 */
public class ValidQrcHouseholdRequest {
    private String account;
    private String householdSerial;
    private String phone;

    public ValidQrcHouseholdRequest(String account, String householdSerial, String phone) {
        this.account = account;
        this.householdSerial = householdSerial;
        this.phone = phone;
    }
}
