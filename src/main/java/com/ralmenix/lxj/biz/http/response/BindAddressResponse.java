/*
 * Extends BaseResponse with a public list of Area entries.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.db.bean.Area;
import java.util.List;

/**
 * 绑定的小区和房间
 */
public class BindAddressResponse extends BaseResponse {
    public List<Area> list;
}
