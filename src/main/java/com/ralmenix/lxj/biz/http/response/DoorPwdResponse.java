/*
 * Carries the door-lock password string returned by the server, next to BaseResponse's common
 * fields.
 */
package com.ralmenix.lxj.biz.http.response;

/**
 * 门锁密码
 */
public class DoorPwdResponse extends BaseResponse {
    public String password;
}
