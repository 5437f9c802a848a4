/*
 * Carries a verification code and the phone it goes with, both fixed by the constructor.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 校验验证码
 */
public class CheckRandomCodeRequest {
    private String randomCode;
    private String phone;

    public CheckRandomCodeRequest(String randomCode, String phone) {
        this.randomCode = randomCode;
        this.phone = phone;
    }
}
