/*
 * Looks up bindable rooms for an account by phone, both set once in the constructor.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 按手机号查询可绑定房间
 */
public class ValidQrcPhoneRequest {
    private String account;
    private String phone;

    public ValidQrcPhoneRequest(String account, String phone) {
        this.account = account;
        this.phone = phone;
    }
}
