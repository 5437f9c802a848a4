/*
 * Holds eleven string values and one integer describing a terminal in a mutable bean, built either
 * whole through the twelve-argument constructor or empty and then filled field by field through
 * the setters, with toString rendering every field for logging or debugging.
 */
package com.ralmenix.vdoortr.models;

public class TerminalModel {
    private String name;
    private String code;
    private String areaSerial;
    private String areaName;
    private String imsAccount;
    private String cornet;
    private String type;
    private String locationName;
    private String smallName;
    private String doorGroup;
    /**
     * orderValue is the only primitive field, so it starts at 0 rather than null when the
     * no-argument constructor is used and no setter runs.
     */
    private int orderValue;
    private String faceActivateStatus;

    /**
     * Arguments are assigned in parameter order with no validation, and eleven of them are
     * strings, so swapping two adjacent string arguments still compiles but silently stores values
     * in the wrong fields.
     */
    public TerminalModel(String name, String code, String areaSerial, String areaName, String imsAccount, String cornet, String type, String locationName, String smallName, String doorGroup, int orderValue, String faceActivateStatus) {
        this.name = name;
        this.code = code;
        this.areaSerial = areaSerial;
        this.areaName = areaName;
        this.imsAccount = imsAccount;
        this.cornet = cornet;
        this.type = type;
        this.locationName = locationName;
        this.smallName = smallName;
        this.doorGroup = doorGroup;
        this.orderValue = orderValue;
        this.faceActivateStatus = faceActivateStatus;
    }

    /**
     * Leaves every string field null and orderValue at 0 until setters are called, so the getters
     * return those defaults in the meantime.
     */
    public TerminalModel() {
    }

    public String getName() {
        return name;
    }

    /**
     * Each setter replaces its field without any check, so null or empty values are accepted and
     * kept as given.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAreaSerial() {
        return areaSerial;
    }

    public void setAreaSerial(String areaSerial) {
        this.areaSerial = areaSerial;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getImsAccount() {
        return imsAccount;
    }

    public void setImsAccount(String imsAccount) {
        this.imsAccount = imsAccount;
    }

    public String getCornet() {
        return cornet;
    }

    public void setCornet(String cornet) {
        this.cornet = cornet;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getSmallName() {
        return smallName;
    }

    public void setSmallName(String smallName) {
        this.smallName = smallName;
    }

    public String getDoorGroup() {
        return doorGroup;
    }

    public void setDoorGroup(String doorGroup) {
        this.doorGroup = doorGroup;
    }

    /**
     * Returns 0 when orderValue was never set, which cannot be told apart from an explicit zero.
     */
    public int getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(int orderValue) {
        this.orderValue = orderValue;
    }

    public String getFaceActivateStatus() {
        return faceActivateStatus;
    }

    public void setFaceActivateStatus(String faceActivateStatus) {
        this.faceActivateStatus = faceActivateStatus;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and orderValue is not, so a null name prints
        // as name='null', which looks the same as a name holding the text null.
        return "TerminalModel{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", areaSerial='" + areaSerial + '\'' +
                ", areaName='" + areaName + '\'' +
                ", imsAccount='" + imsAccount + '\'' +
                ", cornet='" + cornet + '\'' +
                ", type='" + type + '\'' +
                ", locationName='" + locationName + '\'' +
                ", smallName='" + smallName + '\'' +
                ", doorGroup='" + doorGroup + '\'' +
                ", orderValue=" + orderValue +
                ", faceActivateStatus='" + faceActivateStatus + '\'' +
                '}';
    }
}
