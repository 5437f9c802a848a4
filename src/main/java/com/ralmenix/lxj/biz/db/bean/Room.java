/*
 * Holds one room record, with its call settings, account type, validity dates, household address
 * and serial, as plain string fields with getters and setters. RoomConverter stores lists of these
 * as JSON text in a database column, and AreaRoomHelper keeps the current room as JSON in
 * preferences and reads accountType to tell main accounts from sub-accounts.
 */
package com.ralmenix.lxj.biz.db.bean;

public class Room {
    /**
     * valid : xxxxx
     * callRegex : xxxxx
     * dedicatedNumber : xxxx
     * validDate : 2020-12-12
     * accountType : 0
     * accountIdentity : xx
     * areaOauthType : 0
     * householdAddress : xxxxxxxxxx
     * householdSerial : xxxxxxxxx
     * qrcCodeDate : 2000-10-10
     * callState : 0
     */

    protected String valid;
    protected String callRegex;
    protected String dedicatedNumber;
    /**
     * Kept as text; nothing in this class parses or checks the date format.
     */
    protected String validDate;
    /**
     * AreaRoomHelper.isMainAccount treats only the exact string "1" as a main account; "0", any
     * other value or null counts as a sub-account.
     */
    protected String accountType;
    protected String accountIdentity;
    protected String areaOauthType;
    protected String householdAddress;
    /**
     * AreaRoomHelper.getCurrentRoomSerial returns this value as the key of the current room.
     */
    protected String householdSerial;
    protected String qrcCodeDate;
    protected String callState;
    /**
     * Unlike the fields above, this one and isFace are private, so subclasses reach them only
     * through the accessors below.
     */
    private String organizationSeq;
    private String isFace;

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getCallRegex() {
        return callRegex;
    }

    public void setCallRegex(String callRegex) {
        this.callRegex = callRegex;
    }

    public String getDedicatedNumber() {
        return dedicatedNumber;
    }

    public void setDedicatedNumber(String dedicatedNumber) {
        this.dedicatedNumber = dedicatedNumber;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountIdentity() {
        return accountIdentity;
    }

    public void setAccountIdentity(String accountIdentity) {
        this.accountIdentity = accountIdentity;
    }

    public String getAreaOauthType() {
        return areaOauthType;
    }

    public void setAreaOauthType(String areaOauthType) {
        this.areaOauthType = areaOauthType;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public String getHouseholdSerial() {
        return householdSerial;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public String getQrcCodeDate() {
        return qrcCodeDate;
    }

    public void setQrcCodeDate(String qrcCodeDate) {
        this.qrcCodeDate = qrcCodeDate;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getIsFace() {
        return isFace;
    }

    public void setIsFace(String isFace) {
        this.isFace = isFace;
    }

    public String getOrganizationSeq() {
        return organizationSeq;
    }

    public void setOrganizationSeq(String organizationSeq) {
        this.organizationSeq = organizationSeq;
    }

    @Override
    public String toString() {
        // Prints the eleven protected fields; organizationSeq and isFace do not appear in the
        // output.
        return "Room{" +
                "valid='" + valid + '\'' +
                ", callRegex='" + callRegex + '\'' +
                ", dedicatedNumber='" + dedicatedNumber + '\'' +
                ", validDate='" + validDate + '\'' +
                ", accountType='" + accountType + '\'' +
                ", accountIdentity='" + accountIdentity + '\'' +
                ", areaOauthType='" + areaOauthType + '\'' +
                ", householdAddress='" + householdAddress + '\'' +
                ", householdSerial='" + householdSerial + '\'' +
                ", qrcCodeDate='" + qrcCodeDate + '\'' +
                ", callState='" + callState + '\'' +
                '}';
    }
}
