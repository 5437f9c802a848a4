/*
 * Query for do-not-disturb settings, keyed by an account and a type string.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 查询免打扰
 */
public class ForbidenGetRequest {
    private String account;
    private String type;

    public ForbidenGetRequest(String account, String type) {
        this.account = account;
        this.type = type;
    }
}
