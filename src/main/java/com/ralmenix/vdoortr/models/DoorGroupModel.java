/*
 * Carries one door group's nine string values from construction to readers. Only type can change
 * afterwards, through setType; every other field keeps the value the constructor was given.
 */
package com.ralmenix.vdoortr.models;

/**
 * 门组(场景)信息,对应 doorgroup 表
 */
public class DoorGroupModel {
    private String doorGroupId;
    private String name;
    private String areaSerial;
    private String number;
    private String show;
    private String exit;
    private String type;
    private String sortId;
    private String code;

    /**
     * All nine parameters are Strings, so two arguments swapped by mistake still compile and end
     * up behind the wrong getters.
     */
    public DoorGroupModel(String doorGroupId, String name, String areaSerial, String number, String show, String exit, String type, String sortId, String code) {
        this.doorGroupId = doorGroupId;
        this.name = name;
        this.areaSerial = areaSerial;
        this.number = number;
        this.show = show;
        this.exit = exit;
        this.type = type;
        this.sortId = sortId;
        this.code = code;
    }

    public String getDoorGroupId() {
        return doorGroupId;
    }

    public String getName() {
        return name;
    }

    public String getAreaSerial() {
        return areaSerial;
    }

    public String getNumber() {
        return number;
    }

    public String getShow() {
        return show;
    }

    public String getExit() {
        return exit;
    }

    public String getType() {
        return type;
    }

    /**
     * This is the only mutator, so getType may return a value different from the one the
     * constructor received.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getSortId() {
        return sortId;
    }

    public String getCode() {
        return code;
    }
}
