package com.ralmenix.vdoortr.models.request;

/**
 * 获取安全码请求
 */
public class AuthcodeRequest extends BaseRequestModel {
}
