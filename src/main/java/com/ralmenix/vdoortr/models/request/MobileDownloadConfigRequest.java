/*
 * Wraps only the user name for a configuration download; requestType comes from the base class.
 */
package com.ralmenix.vdoortr.models.request;

/**
 * 下载配置信息请求
 */
public class MobileDownloadConfigRequest extends BaseRequestModel {
    private String userName;

    public MobileDownloadConfigRequest(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
