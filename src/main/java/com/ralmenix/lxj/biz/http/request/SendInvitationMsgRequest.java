/*
 * Sends an invitation text message to a phone for the managing account, with a picRandom string
 * and the message text in msgInfo, all set through setters.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 发送邀请短信
 */
public class SendInvitationMsgRequest {
    private String manageAccount;
    private String phone;
    private String picRandom;
    private String msgInfo;

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicRandom(String picRandom) {
        this.picRandom = picRandom;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }
}
