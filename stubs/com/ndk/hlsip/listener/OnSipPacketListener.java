/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.listener;

import com.ndk.hlsip.message.packet.TopPacketElement;

public interface OnSipPacketListener {
    void processMessage(TopPacketElement topPacketElement);
}
