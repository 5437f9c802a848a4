/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.message.packet.message;

public class Header {
    /** REQ for a request, RES for its reply. */
    public enum Suffix {
        REQ, RES
    }
}
