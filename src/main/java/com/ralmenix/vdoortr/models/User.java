/*
 * The SIP getters return account and password unchanged; because the fields are public, assigning
 * them directly changes what both getters return.
 */
package com.ralmenix.vdoortr.models;

/**
 * 登录账号,同时也是sip账号
 */
public class User {
    public String account;
    public String password;

    public User(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getSipAccount() {
        return account;
    }

    public String getSipPassword() {
        return password;
    }
}
