package com.ralmenix.lxj.biz.http.response;

/**
 * 短信验证码发送结果
 */
public class RandomCodeResponse extends BaseCodeResponse {
}
