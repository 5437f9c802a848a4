/*
 * Holds the version, user name and SIP account for a configuration check; the constructor fixes
 * them and there are no setters. Swapping any two of the three String parameters still compiles.
 */
package com.ralmenix.vdoortr.models.request;

/**
 * 检查配置更新请求
 */
public class ConfigInformRequest extends BaseRequestModel {
    private String version;
    private String userName;
    private String sipAccount;

    public ConfigInformRequest(String version, String userName, String sipAccount) {
        this.version = version;
        this.userName = userName;
        this.sipAccount = sipAccount;
    }

    public String getVersion() {
        return version;
    }

    public String getUserName() {
        return userName;
    }

    public String getSipAccount() {
        return sipAccount;
    }
}
