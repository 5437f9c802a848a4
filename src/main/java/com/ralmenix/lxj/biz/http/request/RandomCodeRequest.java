/*
 * Requests an SMS verification code for a phone. Besides the managing account, household serial
 * and type, it carries a flag, an SMS send limit and a picRandom string. Every field is a string
 * filled by a setter, and any field left unset stays null.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 获取短信验证码
 */
public class RandomCodeRequest {
    private String flag;
    private String manageAccount;
    private String phone;
    private String householdSerial;
    private String type;
    private String smsSendLimit;
    private String picRandom;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSmsSendLimit(String smsSendLimit) {
        this.smsSendLimit = smsSendLimit;
    }

    public void setPicRandom(String picRandom) {
        this.picRandom = picRandom;
    }
}
