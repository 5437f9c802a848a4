/*
 * Carries the account's backup phone numbers as a list of AlternatePhone beans.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.bean.AlternatePhone;
import java.util.List;

/**
 * 备用电话
 */
public class PstnGetResponse extends BaseResponse {
    public List<AlternatePhone> list;
}
