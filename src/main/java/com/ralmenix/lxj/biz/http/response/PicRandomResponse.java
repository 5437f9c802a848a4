/*
 * Carries the address from which the image captcha can be loaded.
 */
package com.ralmenix.lxj.biz.http.response;

/**
 * 图片验证码地址
 */
public class PicRandomResponse extends BaseResponse {
    public String picRandomUrl;
}
