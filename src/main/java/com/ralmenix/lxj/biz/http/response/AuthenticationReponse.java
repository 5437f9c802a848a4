/*
 * Extends BaseResponse with public platform account, password, token and status fields.
 */
package com.ralmenix.lxj.biz.http.response;

/**
 * 登录返回：平台账号、密码、token和对讲开通状态
 */
public class AuthenticationReponse extends BaseResponse {
    public String userAccount;
    public String password;
    public String token;
    public String status;
}
