/*
 * Holds one lock row: name, number, exit, code and show strings plus the ids of the door group and
 * lock group it falls under. Only name, number, exit and code can be read back; id, show and both
 * group ids have only setters.
 */
package com.ralmenix.lxj.biz.db.bean;

/**
 * 门锁（lock 行）
 */
public class LockBean {
    private int id;
    private String name;
    private String number;
    private String exit;
    private String code;
    private String show;
    /**
     * Both group ids are ints, while LockGroupBean keeps its lockGroupId as a String, so matching
     * the two needs a conversion.
     */
    private int doorGroupId;
    private int lockGroupId;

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

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getExit() {
        return exit;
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

    public void setDoorGroupId(int doorGroupId) {
        this.doorGroupId = doorGroupId;
    }

    public void setLockGroupId(int lockGroupId) {
        this.lockGroupId = lockGroupId;
    }
}
