package com.ralmenix.lxj.biz.http.response;

/**
 * 验证码校验结果，code为"1"表示正确
 */
public class CheckRandomCodeResponse extends BaseCodeResponse {
}
