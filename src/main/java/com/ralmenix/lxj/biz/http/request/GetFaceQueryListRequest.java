/*
 * Carries only the household serial whose face list is requested.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 获取查询列表的接口
 */
public class GetFaceQueryListRequest {

    public GetFaceQueryListRequest(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    String householdSerial;

    public String getHouseholdSerial() {
        return householdSerial;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

}
