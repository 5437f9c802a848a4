/*
 * Query for the rooms assigned to an account, scoped by area serial and household serial; all
 * three values are fixed when it is built.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 查询分配的房间
 */
public class DistributeRoomsRequest {
    private String areaSerial;
    private String householdSerial;
    private String account;

    public DistributeRoomsRequest(String areaSerial, String householdSerial, String account) {
        this.areaSerial = areaSerial;
        this.householdSerial = householdSerial;
        this.account = account;
    }
}
