/*
 * Holds a list of face entries on top of BaseCodeResponse, together with two int flags and a
 * message string that travel with the list. Each entry is a FaceInfo with name, type, id,
 * thumbnail URL, household serial, organization sequence and time, all kept as strings. Unlike
 * FaceDetailBean, an entry has no full image URL or MD5 code.
 */
package com.ralmenix.lxj.biz.bean;

import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;

import java.util.List;

public class FaceInfoListBean extends BaseCodeResponse {

	private int masterKey;
	private int enableAdd;
	private String addMsg;
	/**
	 * Null until setFaceInfoList is called; the getter returns this same list object, so changes
	 * made through it change the bean.
	 */
	private List<FaceInfo> faceInfoList;

	public int getMasterKey() {
		return masterKey;
	}

	public void setMasterKey(int masterKey) {
		this.masterKey = masterKey;
	}

	public int getEnableAdd() {
		return enableAdd;
	}

	public void setEnableAdd(int enableAdd) {
		this.enableAdd = enableAdd;
	}

	public String getAddMsg() {
		return addMsg;
	}

	public void setAddMsg(String addMsg) {
		this.addMsg = addMsg;
	}

	public List<FaceInfo> getFaceInfoList() {
		return faceInfoList;
	}

	public void setFaceInfoList(List<FaceInfo> faceInfoList) {
		this.faceInfoList = faceInfoList;
	}

	/**
	 * A non-static inner class, so each FaceInfo belongs to an enclosing FaceInfoListBean
	 * instance, and code outside must create one as outer.new FaceInfo().
	 */
	public class FaceInfo {
		private String faceName;
		private String faceType;
		private String faceId;
		private String thumUrl;
		private String householdSerial;
		private String organizationSeq;
		private String time;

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

		public String getFaceType() {
			return faceType;
		}

		public void setFaceType(String faceType) {
			this.faceType = faceType;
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

		public String getHouseholdSerial() {
			return householdSerial;
		}

		public void setHouseholdSerial(String householdSerial) {
			this.householdSerial = householdSerial;
		}

		public String getOrganizationSeq() {
			return organizationSeq;
		}

		public void setOrganizationSeq(String organizationSeq) {
			this.organizationSeq = organizationSeq;
		}
	}
}
