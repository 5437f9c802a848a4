/*
 * Adds nothing to BaseResponse and reuses its result and reason fields.
 */
package com.ralmenix.lxj.biz.http.response;

public class FaceCommonResponse  extends BaseResponse{
}
