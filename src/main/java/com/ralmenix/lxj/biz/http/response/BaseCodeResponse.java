/*
 * Adds a public business code string to BaseResponse for responses that report one.
 */
package com.ralmenix.lxj.biz.http.response;

/**
 * 带业务码的返回：result为"0"时，code是业务结果
 */
public class BaseCodeResponse extends BaseResponse {
    public String code;
}
