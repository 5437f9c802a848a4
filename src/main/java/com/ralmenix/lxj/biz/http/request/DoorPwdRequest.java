/*
 * Asks for a lock's unlock password, naming the device serial and home serial at construction.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 门锁开锁密码
 */
public class DoorPwdRequest {
    private String deviceSerial;
    private String homeSerial;

    public DoorPwdRequest(String deviceSerial, String homeSerial) {
        this.deviceSerial = deviceSerial;
        this.homeSerial = homeSerial;
    }
}
