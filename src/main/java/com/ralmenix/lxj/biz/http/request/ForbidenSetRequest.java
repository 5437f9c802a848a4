/*
 * Sets do-not-disturb for an account and household: a start time, an end time and a status, each
 * kept as a string exactly as the caller sets it, filled one by one through setters.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 设置免打扰
 */
public class ForbidenSetRequest {
    private String account;
    private String startTime;
    private String endTime;
    private String status;
    private String householdSerial;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }
}
