/*
 * Holds one row of the door-group sort table: an account, an area serial and the ordered list of
 * group ids that account keeps in that area. DoorGroupSortBeanDao fills and reads it, and the list
 * goes into one text column through StringListConverter.
 */
package com.ralmenix.lxj.biz.db.bean;

import java.util.List;

/**
 * Entity for table "DOOR_GROUP_SORT_BEAN": the door-group order a user keeps in an area
 */
public class DoorGroupSortBean {
    /**
     * Null until the row is inserted; DoorGroupSortBeanDao then sets it to the new row id.
     */
    private Long id;
    private String account;
    private String areaSerial;
    private List<String> sortIds;

    public DoorGroupSortBean() {
    }

    public DoorGroupSortBean(Long id, String account, String areaSerial, List<String> sortIds) {
        this.id = id;
        this.account = account;
        this.areaSerial = areaSerial;
        this.sortIds = sortIds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAreaSerial() {
        return areaSerial;
    }

    public void setAreaSerial(String areaSerial) {
        this.areaSerial = areaSerial;
    }

    public List<String> getSortIds() {
        return sortIds;
    }

    public void setSortIds(List<String> sortIds) {
        this.sortIds = sortIds;
    }
}
