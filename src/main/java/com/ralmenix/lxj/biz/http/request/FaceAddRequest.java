/*
 * Holds the seven values that describe one face to add. The constructor fills every field, and the
 * getters and setters read or change them afterwards. Nothing here computes, validates or
 * normalizes a value; md5Code, for instance, is stored exactly as given.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 人脸添加的接口
 */
public class FaceAddRequest {

    /**
     * The parameter order matters. Six of the seven parameters are Strings, so swapping two of
     * them, such as thumUrl and originUrl, still compiles and sends the wrong values.
     */
    public FaceAddRequest(String householdSerial, String thumUrl, String faceName, int isFamily, String originUrl, String organizationSeq, String md5Code) {
        this.householdSerial = householdSerial;
        this.thumUrl = thumUrl;
        this.faceName = faceName;
        this.isFamily = isFamily;
        this.originUrl = originUrl;
        this.organizationSeq = organizationSeq;
        this.md5Code = md5Code;
    }

    private String householdSerial, thumUrl, faceName;
    /**
     * isFamily is stored as an int. Any value is accepted, because no range is checked here.
     */
    private int isFamily;
    private String originUrl;
    private String organizationSeq;
    private String md5Code;

    public String getHouseholdSerial() {
        return householdSerial;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public int getIsFamily() {
        return isFamily;
    }

    public void setIsFamily(int isFamily) {
        this.isFamily = isFamily;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getOrganizationSeq() {
        return organizationSeq;
    }

    public void setOrganizationSeq(String organizationSeq) {
        this.organizationSeq = organizationSeq;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }
}
