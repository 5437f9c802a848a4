/*
 * Holds one lock group's name, show value, type, doorGroupId and lockGroupId as strings; the
 * constructor fixes them and getters read them back.
 */
package com.ralmenix.vdoortr.models;

/**
 * 锁组信息,对应 lockgroup 表
 */
public class LockGroupModel {
    private String name;
    private String show;
    private String type;
    private String doorGroupId;
    private String lockGroupId;

    /**
     * All five parameters are Strings, so swapping the two ids compiles without warning and each
     * id lands behind the other's getter.
     */
    public LockGroupModel(String name, String show, String type, String doorGroupId, String lockGroupId) {
        this.name = name;
        this.show = show;
        this.type = type;
        this.doorGroupId = doorGroupId;
        this.lockGroupId = lockGroupId;
    }

    public String getName() {
        return name;
    }

    public String getShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public String getDoorGroupId() {
        return doorGroupId;
    }

    public String getLockGroupId() {
        return lockGroupId;
    }
}
