/*
 * Binds a room by hand with a phone, a randomCode and the managing account, all three filled by
 * setters.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 手动绑定房间
 */
public class RoomBindRequest {
    private String phone;
    private String randomCode;
    private String manageAccount;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }
}
