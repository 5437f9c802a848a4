/*
 * Holds the values for editing an existing face. Unlike the add request, it identifies the face by
 * faceId and carries neither isFamily nor organizationSeq. The constructor sets every field, and
 * the accessors only read or replace them.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 人脸编辑接口
 */
public class FaceEditRequest {


    private String faceId;
    private String thumUrl,faceName;
    private String originUrl,householdSerial;
    private String md5Code;

    /**
     * All six parameters are Strings, so an argument passed in the wrong position compiles without
     * complaint and reaches the server unnoticed.
     */
    public FaceEditRequest(String faceId, String thumUrl, String faceName, String originUrl, String householdSerial, String md5Code) {
        this.faceId = faceId;
        this.thumUrl = thumUrl;
        this.faceName = faceName;
        this.originUrl = originUrl;
        this.householdSerial = householdSerial;
        this.md5Code = md5Code;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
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

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getHouseholdSerial() {
        return householdSerial;
    }

    public void setHouseholdSerial(String householdSerial) {
        this.householdSerial = householdSerial;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }
}
