/*
 * Every request takes requestType from its runtime class's simple name, for example
 * "MobileDownloadConfigRequest", so renaming a subclass changes the value it sends.
 */
package com.ralmenix.vdoortr.models.request;

/**
 * 请求的基类;XmlUtil.toXml 把每个带 getter 的字段写成同名元素,
 * requestType 元素带出请求名,平台据此区分请求(AuthcodeRequest 没有其他字段)。
 */
public class BaseRequestModel {
    private String requestType = getClass().getSimpleName();

    public String getRequestType() {
        return requestType;
    }
}
