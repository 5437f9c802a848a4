/*
 * Carries one lock's string values; the constructor sets them once and there are no setters. They
 * include the lockGroupId and doorGroupId strings, which LockGroupModel and DoorGroupModel also
 * expose.
 */
package com.ralmenix.vdoortr.models;

/**
 * 门锁信息,对应 lock 表(该表没有小区编号列)
 */
public class LockModel {
    private String lockId;
    private String name;
    private String number;
    private String exit;
    private String code;
    private String show;
    private String areaSerial;
    private String lockGroupId;
    private String doorGroupId;

    /**
     * All nine parameters are Strings, so the compiler can't catch arguments in the wrong order;
     * the two ids come last, after show and areaSerial.
     */
    public LockModel(String lockId, String name, String number, String exit, String code, String show, String areaSerial, String lockGroupId, String doorGroupId) {
        this.lockId = lockId;
        this.name = name;
        this.number = number;
        this.exit = exit;
        this.code = code;
        this.show = show;
        this.areaSerial = areaSerial;
        this.lockGroupId = lockGroupId;
        this.doorGroupId = doorGroupId;
    }

    public String getLockId() {
        return lockId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getExit() {
        return exit;
    }

    public String getCode() {
        return code;
    }

    public String getShow() {
        return show;
    }

    public String getLockGroupId() {
        return lockGroupId;
    }

    public String getDoorGroupId() {
        return doorGroupId;
    }
}
