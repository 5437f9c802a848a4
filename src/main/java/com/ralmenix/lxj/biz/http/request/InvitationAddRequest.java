/*
 * Invites a person by phone to a household: the household serial, an alias for the invitee, the
 * managing account, the phone and a user type. Fields are filled by setters, and none has a
 * getter.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * app邀请
 */
public class InvitationAddRequest {
    private String householdSerial;
    private String aliasName;
    private String manageAccount;
    private String phone;
    private String userType;

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
