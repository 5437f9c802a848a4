/*
 * Carries the nine SIP settings as strings; the constructor sets them and getters read them back.
 * There are no setters, so a changed configuration needs a new instance.
 */
package com.ralmenix.vdoortr.models;

/**
 * 平台下发的sip配置信息
 */
public class SipConfiguration {
    private String sipAccount;
    private String sipPassword;
    private String sipDomain;
    private String sipProxy;
    private String sipProxyPort;
    private String sipBackUpPort;
    private String cifRate;
    private String dedicatedNum;
    private String terminalName;

    /**
     * Port numbers, cifRate and the other numeric-looking values stay Strings, so parsing and
     * range checks are left to whoever reads them; a null or empty argument is stored as given.
     */
    public SipConfiguration(String sipAccount, String sipPassword, String sipDomain, String sipProxy, String sipProxyPort, String sipBackUpPort, String cifRate, String dedicatedNum, String terminalName) {
        this.sipAccount = sipAccount;
        this.sipPassword = sipPassword;
        this.sipDomain = sipDomain;
        this.sipProxy = sipProxy;
        this.sipProxyPort = sipProxyPort;
        this.sipBackUpPort = sipBackUpPort;
        this.cifRate = cifRate;
        this.dedicatedNum = dedicatedNum;
        this.terminalName = terminalName;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    /**
     * Returns the password exactly as stored; the class does no masking or hashing.
     */
    public String getSipPassword() {
        return sipPassword;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public String getSipProxy() {
        return sipProxy;
    }

    public String getSipProxyPort() {
        return sipProxyPort;
    }

    public String getSipBackUpPort() {
        return sipBackUpPort;
    }

    public String getCifRate() {
        return cifRate;
    }

    public String getDedicatedNum() {
        return dedicatedNum;
    }

    public String getTerminalName() {
        return terminalName;
    }
}
