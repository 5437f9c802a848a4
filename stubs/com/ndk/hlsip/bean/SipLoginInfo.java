/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.bean;

/** The SIP account to register: domain, ports, proxy, number and password. */
public class SipLoginInfo {
    public String domain;
    public int port;
    public int bakport;
    public String proxy;
    public String num;
    public String password;
}
