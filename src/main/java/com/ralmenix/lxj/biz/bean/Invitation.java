/*
 * Holds only an invited phone number, readable through getPhone().
 */
package com.ralmenix.lxj.biz.bean;

/**
 * 邀请中的手机号
 */
public class Invitation {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
