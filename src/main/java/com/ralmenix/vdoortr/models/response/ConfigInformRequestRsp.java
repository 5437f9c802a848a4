/*
 * Holds faultCode, faultText and upgradeStatus from a configuration check reply; all three are
 * filled through the setters.
 */
package com.ralmenix.vdoortr.models.response;

/**
 * 检查配置更新应答,由 XmlUtil.fromXml 按字段名填充
 */
public class ConfigInformRequestRsp {
    private String faultCode;
    private String faultText;
    /**
     * Because this is a primitive int, it reads 0 until setUpgradeStatus runs and cannot tell a
     * missing value apart from 0, unlike the String fields, which start as null.
     */
    private int upgradeStatus;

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

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }
}
