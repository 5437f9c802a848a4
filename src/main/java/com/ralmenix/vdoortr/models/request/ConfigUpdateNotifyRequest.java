/*
 * Reports a download status together with a version, both Strings fixed at construction; the class
 * does not check which status value it is given.
 */
package com.ralmenix.vdoortr.models.request;

/**
 * 上报配置下载状态请求, status 1 成功 0 失败
 */
public class ConfigUpdateNotifyRequest extends BaseRequestModel {
    private String status;
    private String version;

    public ConfigUpdateNotifyRequest(String status, String version) {
        this.status = status;
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}
