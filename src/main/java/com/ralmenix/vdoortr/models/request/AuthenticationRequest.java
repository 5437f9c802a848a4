/*
 * Carries a user name and a password digest that is already computed; the class does no hashing,
 * so the caller must build the digest before construction.
 */
package com.ralmenix.vdoortr.models.request;

/**
 * 鉴权请求, passwordDigest = md5(md5(password) + ":" + safeCode)
 */
public class AuthenticationRequest extends BaseRequestModel {
    private String userName;
    private String passwordDigest;

    public AuthenticationRequest(String userName, String passwordDigest) {
        this.userName = userName;
        this.passwordDigest = passwordDigest;
    }

    public String getUserName() {
        return userName;
    }

    public String getPasswordDigest() {
        return passwordDigest;
    }
}
