/*
 * Plain holder for one door group row: an int id, then name, number, area serial, exit, code,
 * show, type, sort id and group id as strings, plus the group's LockBean list. Every field has a
 * setter, but id, areaSerial and show have no getter, so once set they cannot be read through this
 * class.
 */
package com.ralmenix.lxj.biz.db.bean;

import java.util.List;

/**
 * 门禁分组（vdoortr 门禁数据的 doorgroup 行）
 */
public class DoorGroupBean {
    /**
     * A primitive int, so an instance on which setId was never called holds 0.
     */
    private int id;
    private String name;
    private String number;
    private String areaSerial;
    private String exit;
    private String code;
    private String show;
    private String type;
    private String sortId;
    private String doorGroupId;
    /**
     * Kept by reference: setLockBeans stores the given list and getLockBeans returns that same
     * list, so changes made through either show in both.
     */
    private List<LockBean> lockBeans;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAreaSerial(String areaSerial) {
        this.areaSerial = areaSerial;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getDoorGroupId() {
        return doorGroupId;
    }

    public void setDoorGroupId(String doorGroupId) {
        this.doorGroupId = doorGroupId;
    }

    public List<LockBean> getLockBeans() {
        return lockBeans;
    }

    public void setLockBeans(List<LockBean> lockBeans) {
        this.lockBeans = lockBeans;
    }
}
