/*
 * Holds the safeCode from a reply; the field stays null until the setter runs.
 */
package com.ralmenix.vdoortr.models.response;

/**
 * 获取安全码应答,由 XmlUtil.fromXml 按字段名填充
 */
public class AuthcodeRequestRsp {
    private String safeCode;

    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }
}
