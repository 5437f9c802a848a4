/*
 * Extends BaseResponse with a public list of DistributeRooms entries in bindRoomsInfo.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.bean.DistributeRooms;
import java.util.List;

/**
 * 邀请中的小区
 */
public class DistributeRoomsResponse extends BaseResponse {
    public List<DistributeRooms> bindRoomsInfo;
}
