/*
 * Query for bound addresses, carrying a code and a building name fixed at construction.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 查询绑定地址
 */
public class BindAddressRequest {
    private String code;
    private String buildingName;

    public BindAddressRequest(String code, String buildingName) {
        this.code = code;
        this.buildingName = buildingName;
    }
}
