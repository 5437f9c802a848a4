/*
 * Extends Room with an area name, an area serial and a display flag, and builds itself by copying
 * a given Room's values one by one.
 */
package com.ralmenix.lxj.biz.bean;

import com.ralmenix.lxj.biz.db.bean.Room;

/**
 * 带小区信息的房间，用于房屋列表
 */
public class AreaRoom extends Room {
    private String areaName;
    private String areaSerial;
    /**
     * Starts as false; only setShowFlag changes it.
     */
    private boolean showFlag;

    /**
     * 复制房间的全部字段
     */
    public AreaRoom(Room room) {
        // Each value is read through the source's getters; two go through setters, the rest are
        // assigned directly. areaName, areaSerial and showFlag are not taken from room and stay
        // null and false until their setters run.
        valid = room.getValid();
        callRegex = room.getCallRegex();
        dedicatedNumber = room.getDedicatedNumber();
        validDate = room.getValidDate();
        accountType = room.getAccountType();
        accountIdentity = room.getAccountIdentity();
        areaOauthType = room.getAreaOauthType();
        householdAddress = room.getHouseholdAddress();
        householdSerial = room.getHouseholdSerial();
        qrcCodeDate = room.getQrcCodeDate();
        callState = room.getCallState();
        setOrganizationSeq(room.getOrganizationSeq());
        setIsFace(room.getIsFace());
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaSerial(String areaSerial) {
        this.areaSerial = areaSerial;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public boolean isShowFlag() {
        return showFlag;
    }
}
