/*
 * Holds one device's name, number, area serial, area name and a filename; the constructor fixes
 * them and getters read them back.
 */
package com.ralmenix.vdoortr.models;

/**
 * 中心管理机(物业)信息,对应 pmnum 表
 */
public class PmnDeviceModel {
    private String name;
    private String number;
    private String areaSerial;
    private String areaName;
    private String filename;

    /**
     * All five parameters are Strings, so a swap such as areaSerial with areaName compiles without
     * warning.
     */
    public PmnDeviceModel(String name, String number, String areaSerial, String areaName, String filename) {
        this.name = name;
        this.number = number;
        this.areaSerial = areaSerial;
        this.areaName = areaName;
        this.filename = filename;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAreaSerial() {
        return areaSerial;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFilename() {
        return filename;
    }
}
