/*
 * Holds one room's do-not-disturb entry as strings: household serial, start time, end time and
 * call status, each with a getter and a setter.
 */
package com.ralmenix.lxj.biz.bean;

/**
 * 一个房间的免打扰设置
 */
public class Forbiden {
    private String householdSerial;
    /**
     * The start and end times are kept as raw strings; no format is checked here.
     */
    private String startTime;
    private String endTime;
    private String callStatus;

    public String getHouseholdSerial() {
        return householdSerial;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallStatus() {
        return callStatus;
    }
}
