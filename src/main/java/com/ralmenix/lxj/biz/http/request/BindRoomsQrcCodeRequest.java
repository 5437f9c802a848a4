/*
 * Request to bind a room from a scanned QR code: the managing account, the household serial, name
 * and contact, and the QR code serial. All five fields are filled by setters, and none is read
 * back here.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 扫码绑定房间
 */
public class BindRoomsQrcCodeRequest {
    private String manageAccount;
    private String householdSerial;
    private String householdName;
    private String householdContact;
    private String qrcodeSerial;

    public void setManageAccount(String manageAccount) {
        this.manageAccount = manageAccount;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public void setHouseholdName(String householdName) {
        this.householdName = householdName;
    }

    public void setHouseholdContact(String householdContact) {
        this.householdContact = householdContact;
    }

    public void setQrcodeSerial(String qrcodeSerial) {
        this.qrcodeSerial = qrcodeSerial;
    }
}
