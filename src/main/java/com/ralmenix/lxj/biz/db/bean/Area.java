/*
 * Plain entity for one area: serial, name, phone, open type, face flags, organization sequence and
 * the list of its Room objects. AreaDao stores each field in its own column of table AREA and
 * stores the room list as one text column through RoomConverter. After an insert, AreaDao writes
 * the generated row id back through setId.
 */
package com.ralmenix.lxj.biz.db.bean;

import java.util.List;

/**
 * Entity for table "AREA": a bound area with its rooms (arrives by Gson inside queryBindAddress's reply)
 */
public class Area {
    /**
     * A boxed Long, so null means not yet inserted; AreaDao then lets SQLite assign the id.
     */
    private Long id;
    private String areaSerial;
    private String areaName;
    private String areaPhone;
    private String appOpenType;
    private String isFace;
    private String isLongTimeFace;
    private String organizationSeq;
    /**
     * Persisted as a single converted string, not as rows of its own.
     */
    private List<Room> list;

    /**
     * The no-argument constructor lets an instance be created empty and then filled through its
     * setters.
     */
    public Area() {
    }

    /**
     * The argument order matches the column order AreaDao reads, from id at offset 0 through list
     * at offset 8.
     */
    public Area(Long id, String areaSerial, String areaName, String areaPhone, String appOpenType, String isFace, String isLongTimeFace, String organizationSeq, List<Room> list) {
        this.id = id;
        this.areaSerial = areaSerial;
        this.areaName = areaName;
        this.areaPhone = areaPhone;
        this.appOpenType = appOpenType;
        this.isFace = isFace;
        this.isLongTimeFace = isLongTimeFace;
        this.organizationSeq = organizationSeq;
        this.list = list;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getAreaPhone() {
        return areaPhone;
    }

    public void setAreaPhone(String areaPhone) {
        this.areaPhone = areaPhone;
    }

    public String getAppOpenType() {
        return appOpenType;
    }

    public void setAppOpenType(String appOpenType) {
        this.appOpenType = appOpenType;
    }

    public String getIsFace() {
        return isFace;
    }

    public void setIsFace(String isFace) {
        this.isFace = isFace;
    }

    public String getIsLongTimeFace() {
        return isLongTimeFace;
    }

    public void setIsLongTimeFace(String isLongTimeFace) {
        this.isLongTimeFace = isLongTimeFace;
    }

    public String getOrganizationSeq() {
        return organizationSeq;
    }

    public void setOrganizationSeq(String organizationSeq) {
        this.organizationSeq = organizationSeq;
    }

    public List<Room> getList() {
        return list;
    }

    public void setList(List<Room> list) {
        this.list = list;
    }
}
