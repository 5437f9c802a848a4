package com.ralmenix.lxj.biz.http.response;

/**
 * 手动绑定结果
 */
public class RoomBindResponse extends BaseCodeResponse {
}
