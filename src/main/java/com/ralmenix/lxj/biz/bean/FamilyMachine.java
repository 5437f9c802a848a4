/*
 * Read-only pair that links a sub-account to a household serial; only getters are exposed.
 */
package com.ralmenix.lxj.biz.bean;

/**
 * 绑定的家庭终端
 */
public class FamilyMachine {
    private String subAccount;
    private String householdSerial;

    public String getSubAccount() {
        return subAccount;
    }

    public String getHouseholdSerial() {
        return householdSerial;
    }
}
