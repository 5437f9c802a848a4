/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.message.filter;

import com.ndk.hlsip.message.packet.TopPacketElement;

/** Accepts the packets of one type. */
public class PacketTypeFilter implements PacketFilter {
    public static final PacketTypeFilter SONIC = new PacketTypeFilter("SONIC");
    public static final PacketTypeFilter SYSTEM_CONFIG_UPDATE = new PacketTypeFilter("SYSTEM_CONFIG_UPDATE");

    private final String type;

    public PacketTypeFilter(String type) {
        this.type = type;
    }

    @Override
    public boolean accept(TopPacketElement packet) {
        return type.equals(packet.getType());
    }
}
