/*
 * Holds a runtime-settable global base URL and a fixed RIDER host constant.
 */
package com.qh.fw.base.data.net;

public class BaseUrlConstants {
    public static String BaseUrl;
    public static final String RIDER="http://www.app-host.example/";
    public static void setBaseUrl(String baseUrl){
        BaseUrl=baseUrl;
    }
}
