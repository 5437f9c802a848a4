/*
 * Holds the details of a single face entry on top of BaseCodeResponse: an id, name and type, a
 * full image URL and a thumbnail URL, a household serial, a time string and an MD5 code, each with
 * a plain getter and setter that store and return the value unchecked.
 */
package com.ralmenix.lxj.biz.bean;

import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;

public class FaceDetailBean extends BaseCodeResponse {

	private String faceId;
	private String faceName;
	/**
	 * An int here, while FaceInfoListBean.FaceInfo keeps faceType as a String, so copying a value
	 * between the two needs a conversion.
	 */
	private int faceType;
	private String imgUrl;
	private String thumUrl;
	private String householdSerial;
	private String time;
	private String md5Code;

	public String getThumUrl() {
		return thumUrl;
	}

	public void setThumUrl(String thumUrl) {
		this.thumUrl = thumUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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
