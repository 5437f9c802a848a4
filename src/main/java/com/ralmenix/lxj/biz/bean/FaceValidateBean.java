/*
 * Holds an original image URL, a thumbnail URL and an MD5 code on top of BaseCodeResponse, with
 * plain accessors that store and return values unchecked.
 */
package com.ralmenix.lxj.biz.bean;

import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;

public class FaceValidateBean extends BaseCodeResponse {

	private String originUrl;
	private String thumUrl;
	private String md5Code;

	public String getThumUrl() {
		return thumUrl;
	}

	public void setThumUrl(String thumUrl) {
		this.thumUrl = thumUrl;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public String getMd5Code() {
		return md5Code;
	}

	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}
}
