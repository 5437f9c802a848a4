/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.listener;

public interface OnSipPacketExceptionListener {
    void processException(Exception e);
}
