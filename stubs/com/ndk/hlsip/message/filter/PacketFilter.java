/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.message.filter;

import com.ndk.hlsip.message.packet.TopPacketElement;

/** Picks the packets a listener gets. */
public interface PacketFilter {
    boolean accept(TopPacketElement packet);
}
