/*
 * Holds one doornum row for a door unit: id, name, number and the face-activation status string.
 * isFaceFunActivated turns that status into a flag, and toString prints all four fields.
 */
package com.ralmenix.lxj.biz.db.bean;

/**
 * 门口机（doornum 行）
 */
public class DoorNumUnit {
    private int id;
    private String name;
    private String faceActivateStatus;
    private String number;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFaceActivateStatus(String faceActivateStatus) {
        this.faceActivateStatus = faceActivateStatus;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * faceActivateStatus 为 "1" 时人脸功能已激活
     */
    public boolean isFaceFunActivated() {
        // Comparing from the literal side means a null status yields false rather than throwing;
        // any value other than exactly "1", such as "0" or " 1", also yields false.
        return "1".equals(faceActivateStatus);
    }

    @Override
    public String toString() {
        return "DoorNumUnit{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", faceActivateStatus='" + faceActivateStatus + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
