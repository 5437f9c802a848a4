/*
 * Holds faultCode and faultText from an authentication reply; both fields are null until their
 * setters run.
 */
package com.ralmenix.vdoortr.models.response;

/**
 * 鉴权应答,由 XmlUtil.fromXml 按字段名填充
 */
public class AuthenticationRequestRsp {
    private String faultCode;
    private String faultText;

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultText() {
        return faultText;
    }

    public void setFaultText(String faultText) {
        this.faultText = faultText;
    }
}
