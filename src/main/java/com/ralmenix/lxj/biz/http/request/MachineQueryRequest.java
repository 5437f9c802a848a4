/*
 * Queries the home terminals of the one account given at construction.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 查询家庭终端
 */
public class MachineQueryRequest {
    private String account;

    public MachineQueryRequest(String account) {
        this.account = account;
    }
}
