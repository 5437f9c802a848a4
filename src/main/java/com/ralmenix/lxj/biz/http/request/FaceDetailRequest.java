/*
 * Wraps the single face id that a face request is keyed on.
 */
package com.ralmenix.lxj.biz.http.request;

/**
 * 人脸详情/删除
 */
public class FaceDetailRequest {
    private String faceId;

    public FaceDetailRequest(String faceId) {
        this.faceId = faceId;
    }
}
