/*
 * Carries one household member's sub-account, alias, serial, user type and terminal name. It
 * implements Serializable so it can be passed in serialized form, and it exposes getters only.
 */
package com.ralmenix.lxj.biz.bean;

import java.io.Serializable;

/**
 * 房间的家庭成员（子账号）
 */
public class Household implements Serializable {
    private String subAccount;
    private String householdAliasName;
    private String serial;
    private String userType;
    private String terminalName;

    public String getSubAccount() {
        return subAccount;
    }

    public String getHouseholdAliasName() {
        return householdAliasName;
    }

    public String getSerial() {
        return serial;
    }

    public String getUserType() {
        return userType;
    }

    public String getTerminalName() {
        return terminalName;
    }
}
