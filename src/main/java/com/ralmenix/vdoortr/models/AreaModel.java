/*
 * Holds one area's serial and name; the constructor sets both and only getters read them, since
 * the class has no setters.
 */
package com.ralmenix.vdoortr.models;

/**
 * 小区信息,对应 area 表
 */
public class AreaModel {
    private String areaSerial;
    private String areaName;

    public AreaModel(String areaSerial, String areaName) {
        this.areaSerial = areaSerial;
        this.areaName = areaName;
    }

    public String getAreaSerial() {
        return areaSerial;
    }

    public String getAreaName() {
        return areaName;
    }
}
