/*
 * Registration and login request: the app key and SDK package plus a nested User holding the user
 * id, its enUserId, name and phone. Every field is set through a setter, and the User is attached
 * with setAccountInfo.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 注册&&登录
 */
public class AuthenticationRequest {
    private String appKey;
    private String sdkPackage;
    private User accountInfo;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSdkPackage(String sdkPackage) {
        this.sdkPackage = sdkPackage;
    }

    public void setAccountInfo(User accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Static nested, so it can be created without an outer instance and then passed to
     * setAccountInfo.
     */
    public static class User {
        private String userId;
        private String enUserId;
        private String userName;
        private String userPhone;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setEnUserId(String enUserId) {
            this.enUserId = enUserId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }
    }
}
