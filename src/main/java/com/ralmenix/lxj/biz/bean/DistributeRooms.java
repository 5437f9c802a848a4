/*
 * Holds one area under invitation: its name, serial, app open type and the rooms to bind, each
 * room a BindRoom made of serial, address and code. Both classes expose getters only, so these
 * methods cannot change their values.
 */
package com.ralmenix.lxj.biz.bean;

import java.util.List;

/**
 * 邀请中的小区及其房间
 */
public class DistributeRooms {
    private String areaName;
    private String areaSerial;
    private String appOpenType;
    private List<BindRoom> bindRooms;

    public String getAreaName() {
        return areaName;
    }

    public String getAreaSerial() {
        return areaSerial;
    }

    public String getAppOpenType() {
        return appOpenType;
    }

    public List<BindRoom> getBindRooms() {
        return bindRooms;
    }

    public static class BindRoom {
        private String householdSerial;
        private String householdAddress;
        private String householdCode;

        public String getHouseholdSerial() {
            return householdSerial;
        }

        public String getHouseholdAddress() {
            return householdAddress;
        }

        public String getHouseholdCode() {
            return householdCode;
        }
    }
}
