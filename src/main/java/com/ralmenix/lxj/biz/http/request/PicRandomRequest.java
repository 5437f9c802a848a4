/*
 * Asks for an image verification code for the phone given at construction.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 获取图片验证码
 */
public class PicRandomRequest {
    private String phone;

    public PicRandomRequest(String phone) {
        this.phone = phone;
    }
}
