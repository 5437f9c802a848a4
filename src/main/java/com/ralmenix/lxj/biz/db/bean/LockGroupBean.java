/*
 * Holds one lockgroup row with its name, show, type, door group id and lock group id, and can
 * carry the LockBean list for that group. Only name, lockGroupId and the list can be read back.
 */
package com.ralmenix.lxj.biz.db.bean;

import java.util.List;

/**
 * 锁分组（lockgroup 行）
 */
public class LockGroupBean {
    private int id;
    private String name;
    private String show;
    private int doorGroupId;
    private String type;
    private String lockGroupId;
    /**
     * Not part of the row itself; it stays null until setLockBeanList is called.
     */
    private List<LockBean> lockBeanList;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setDoorGroupId(int doorGroupId) {
        this.doorGroupId = doorGroupId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLockGroupId() {
        return lockGroupId;
    }

    public void setLockGroupId(String lockGroupId) {
        this.lockGroupId = lockGroupId;
    }

    public void setLockBeanList(List<LockBean> lockBeanList) {
        this.lockBeanList = lockBeanList;
    }

    public List<LockBean> getLockBeanList() {
        return lockBeanList;
    }
}
