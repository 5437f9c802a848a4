/*
 * Holds the share text, image, link and details that the client can pass on after an invitation
 * has been added.
 */
package com.ralmenix.lxj.biz.http.response;

/**
 * 邀请结果，code为"0"时带分享内容
 */
public class InvitationAddResponse extends BaseCodeResponse {
    public String title;
    public String shareContent;
    public String imageUrl;
    public String targerLink;
    public String invitationDetail;
}
